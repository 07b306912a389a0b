package com.gartetra.asw.consumer2.network.extension.product

import com.gartetra.asw.consumer2.network.model.product.Product

/** The product's brand has a name and a link. */
fun Product.hasMasterBrand(): Boolean = masterBrand?.name != null && masterBrand.brandUrl != null

/** The product's brand has a category with a name and a link. */
fun Product.hasMasterBrandCategory(): Boolean = masterBrand?.category?.name != null && masterBrand.category.url != null

/** The product has a category with a name and a link. */
fun Product.hasProductCategory(): Boolean = productCategory?.name != null && productCategory.url != null
