package com.gartetra.aswgandalf.model

/** Shows the customer's last orders. */
class GandalfLastOrderComponent : GandalfComponent()
