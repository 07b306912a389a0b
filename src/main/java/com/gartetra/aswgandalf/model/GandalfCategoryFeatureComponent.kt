package com.gartetra.aswgandalf.model

/** A featured category of a category carousel. */
class GandalfCategoryFeatureComponent : GandalfComponent()
