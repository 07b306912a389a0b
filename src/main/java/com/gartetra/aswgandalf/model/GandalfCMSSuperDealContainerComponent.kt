package com.gartetra.aswgandalf.model

/** Names the super deal components (uids, space separated). */
data class GandalfCMSSuperDealContainerComponent(
    val superdeals: String? = null,
) : GandalfComponent()
