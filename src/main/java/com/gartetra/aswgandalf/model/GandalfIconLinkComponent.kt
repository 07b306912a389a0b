package com.gartetra.aswgandalf.model

/** A link with an icon, as shown in quick links. */
data class GandalfIconLinkComponent(
    val icon: GandalfIcon? = null,
    val linkName: String? = null,
    val urlLink: String? = null,
    val localizedUrl: String? = null,
) : GandalfComponent()
