package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class ProductSearch(
    val products: List<Product>? = null,
    val facets: List<Facet>? = null,
    val freeTextSearch: String? = null,
    val pagination: ProductSearch.Pagination? = null,
    val keywordRedirectUrl: String? = null,
    val breadcrumbs: List<ProductSearch.Breadcrumb>? = null,
) {
    /** A filter the search applies, by its facet. */
    data class Breadcrumb(
        val facetCode: String? = null,
    )

    data class Pagination(
        val currentPage: Int? = null,
        val pageSize: Int? = null,
        val totalPages: Int? = null,
        val totalResults: Int? = null,
        val sort: String? = null,
    )
}
