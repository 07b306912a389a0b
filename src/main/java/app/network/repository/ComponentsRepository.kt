/*
 * Wraps the component and page controllers in suspend calls that turn any unsuccessful response
 * into null or an empty list. Each method looks its controller up through ConsumerApp's API
 * services at the moment it is called, so the repository holds no references or state of its own.
 * Calls are independent of each other and can be made in any order.
 */
package app.network.repository

import com.gartetra.asw.consumer2.network.model.page.Component
import com.gartetra.asw.consumer2.network.model.page.PageAdapted
import com.gartetra.asw.consumer2.network.network.controller.ComponentController
import com.gartetra.asw.consumer2.network.network.controller.PageController
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.app.ConsumerApp

class ComponentsRepository {
    private fun componentController(): ComponentController =
        ConsumerApp.get().apiServices.componentController

    private fun pageController(): PageController =
        ConsumerApp.get().apiServices.pageController

    suspend fun fetchComponent(componentId: String): Component? {
        val response = componentController().getComponent(componentId,
            fieldsRequested = FieldsRequested.FULL)

        return if (response.isSuccessful)
            response.body
        else
            null
    }

    /**
     * The argument is a comma-separated id list, so "a,b" becomes ["a","b"] and one batch request.
     * Spaces are not trimmed, so "a, b" sends " b". A null argument returns an empty list without
     * any network call.
     */
    suspend fun fetchComponentsByIds(components: String?): List<Component> {
        return components
            ?.let { fetchComponents(it.split(",")) }
            ?: emptyList()
    }

    suspend fun fetchComponents(componentsList: List<String>): List<Component> {
        val response = componentController().getComponents(componentsList,
            fieldsRequested = FieldsRequested.FULL)
        return if (response.isSuccessful) {
            // A successful response with a null body also gives an empty list, so callers cannot
            // tell a failed request from a page that has no components.
            response.body?.component ?: emptyList()
        } else
            emptyList()
    }

    suspend fun fetchPagesById(pageId: String): PageAdapted? {
        val response = pageController().getPage(pageId, fieldsRequested = FieldsRequested.FULL)
        return if (response.isSuccessful)
            response.body
        else
            null
    }

    /**
     * Unlike fetchPagesById, this passes the value as a page label and asks for the DEFAULT field
     * set unless the caller picks another.
     */
    suspend fun fetchPagesByPageLabelOrId(
        pageId: String,
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT
    ): PageAdapted? {
        val response =
            pageController().getPage(pageLabel = pageId, fieldsRequested = fieldsRequested)

        return if (response.isSuccessful)
            response.body
        else
            null
    }

}
