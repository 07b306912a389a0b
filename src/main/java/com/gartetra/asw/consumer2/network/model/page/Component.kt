package com.gartetra.asw.consumer2.network.model.page

/**
 * A CMS component. Gson picks the subclass from typeCode (see CustomRuntimeTypeAdapterFactory);
 * a typeCode no subclass is registered for is read as a plain Component.
 */
open class Component(
    val uid: String? = null,
    val typeCode: String? = null,
    val name: String? = null,
)
