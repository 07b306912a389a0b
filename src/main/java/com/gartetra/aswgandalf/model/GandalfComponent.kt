package com.gartetra.aswgandalf.model

import com.gartetra.asw.consumer2.network.model.page.Component

/**
 * A CMS component. The subclass is picked from typeCode (see gandalf.GandalfRepository for CMS pages,
 * the application's type adapters for components of the shop API). [gandalfState] names the
 * customer state the component is meant for, [layout] how it is laid out.
 */
open class GandalfComponent(
    val title: String? = null,
    val layout: String? = null,
    val gandalfState: String? = null,
) : Component()
