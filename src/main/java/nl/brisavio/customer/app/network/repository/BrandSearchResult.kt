package nl.brisavio.customer.app.network.repository

import com.gartetra.asw.consumer2.network.model.catalog.Brands

/** The answer of a brand search (catalogs/../brands?codes=): the brands found. */
data class BrandSearchResult(val brandSearch: Brands)
