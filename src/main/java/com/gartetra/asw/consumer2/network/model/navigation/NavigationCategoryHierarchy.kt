package com.gartetra.asw.consumer2.network.model.navigation

import com.gartetra.asw.consumer2.network.model.ImageResource

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** API model, read from JSON with Gson; parcelled into screen arguments. */
@Parcelize
data class NavigationCategoryHierarchy(
    val id: String? = null,
    val name: String? = null,
    val title: String? = null,
    val url: String? = null,
    val categoryCode: String? = null,
    val image: ImageResource? = null,
    val subcategories: List<NavigationCategoryHierarchy>? = null,
    val subsections: List<NavigationCategoryHierarchy>? = null,
    val headerImage: ImageResource? = null,
    val color: String? = null,
) : Parcelable
