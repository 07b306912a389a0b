package com.gartetra.asw.consumer2.network.extension.consent

import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplate
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper

/** The templates that can be answered: those with an id. */
val ConsentTemplatesWrapper.validTemplates: List<ConsentTemplate>
    get() = consentTemplates.orEmpty().filter { it.id != null }
