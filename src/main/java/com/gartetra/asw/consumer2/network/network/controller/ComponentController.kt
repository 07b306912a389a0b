/*
 * Wraps each ComponentService request in callNetwork, so callers get a ResponseApi typed by the
 * result and its ApiPayload form rather than the raw service call. Arguments pass through
 * unchanged, except in getComponents, which turns the id list into one string. The class keeps no
 * state besides the injected service, and its suspend methods can be called in any order.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.Configuration
import com.gartetra.asw.consumer2.network.model.ConfigurationEngraving
import com.gartetra.asw.consumer2.network.model.page.Component
import com.gartetra.asw.consumer2.network.model.page.ComponentList
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.ComponentService
import com.gartetra.asw.consumer2.network.services.FieldsRequested

class ComponentController(private val service: ComponentService) {

    /**
     * Null catalog, category and product codes are forwarded as null, and fieldsRequested falls
     * back to FieldsRequested.DEFAULT.
     */
    suspend fun getComponent(
        componentId: String,
        catalogCode: String? = null,
        categoryCode: String? = null,
        productCode: String? = null,
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<Component, ApiPayload<Component>> {
        return callNetwork {
            service.getComponent(
                componentId = componentId,
                catalogCode = catalogCode,
                categoryCode = categoryCode,
                productCode = productCode,
                fields = fieldsRequested
            )
        }
    }

    /**
     * The page defaults are 0 and 10, but callers may pass null, which reaches the service
     * unchanged.
     */
    suspend fun getComponents(
        componentIds: List<String>,
        catalogCode: String? = null,
        categoryCode: String? = null,
        currentPage: Int? = 0,
        pageSize: Int? = 10,
        productCode: String? = null,
        sort: String? = null,
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<ComponentList, ApiPayload<ComponentList>> {
        return callNetwork {
            // The arguments are positional, so they must stay in the service's parameter order.
            // Ids are joined with commas, so ["a", "b"] becomes "a,b" and an empty list becomes an
            // empty string.
            service.getComponents(
                catalogCode,
                categoryCode,
                componentIds.joinToString(","),
                currentPage,
                pageSize,
                productCode,
                sort,
                fields = fieldsRequested
            )
        }
    }

    suspend fun getConfigurationGroup(
        lang: String? = null
    ): ResponseApi<List<Configuration>, ApiPayload<List<Configuration>>> {
        // A null lang is forwarded unchanged.
        return callNetwork { service.getConfigurationGroup(lang) }
    }

    suspend fun getEngravingConfiguration(): ResponseApi<ConfigurationEngraving, ApiPayload<ConfigurationEngraving>> {
        return callNetwork {
            service.getEngravingConfiguration()
        }
    }
}
