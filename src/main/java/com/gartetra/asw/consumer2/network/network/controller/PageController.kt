/*
 * Fetches CMS pages through callNetwork: the home page, a page by id, or a page by label and type,
 * each with DEFAULT fields unless given.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.PageService

/** CMS pages: the home page, a page by id, or a page by label and type. */
class PageController(private val service: PageService) {

    suspend fun getHomePage(fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT) = callNetwork { service.getHomePage(fieldsRequested) }

    suspend fun getPage(pageId: String, fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT) =
        callNetwork { service.getPage(pageId, fieldsRequested) }

    /**
     * A call such as getPage("x") resolves to the id overload, because this one requires
     * pageLabel. Callers should name pageLabel. pageType defaults to "ContentPage".
     */
    suspend fun getPage(
        code: String? = null,
        pageLabel: String,
        pageType: String = "ContentPage",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT
    ) = callNetwork { service.getPage(code, pageLabel, pageType, fieldsRequested) }
}
