/*
 * Holds one category entry with its product SKUs and flattens both into a BeautyProfile whose
 * value is a single comma-joined string, with multi passed along.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class BeautyProfileVM(
    val id: String,
    val categoryName: String?,
    val productSKUs: List<String>,
) {
    /**
     * Only this class can set it and nothing here does, so it stays false.
     */
    var multi: Boolean = false
        private set

    fun toBeautyProfile(): BeautyProfile {
        // A null categoryName is dropped, so "lips" with ["a","b"] gives "lips,a,b" while null
        // with ["a"] gives "a".
        val arr = listOfNotNull(categoryName) + productSKUs
        return BeautyProfile(id, arr.joinToString(","), multi)
    }

    companion object {
        const val VM_CATEGORY_1_API_KEY = "vm_cat1"
        const val VM_CATEGORY_2_API_KEY = "vm_cat2"
        const val VM_CATEGORY_3_API_KEY = "vm_cat3"
        const val VM_CATEGORY_4_API_KEY = "vm_cat4"
        const val VM_CATEGORY_5_API_KEY = "vm_cat5"
        const val VM_CATEGORY_6_API_KEY = "vm_cat6"
        const val VM_CATEGORY_7_API_KEY = "vm_cat7"
        const val VM_CATEGORY_8_API_KEY = "vm_cat8"
        const val VM_CATEGORY_9_API_KEY = "vm_cat9"
        const val VM_CATEGORY_10_API_KEY = "vm_cat10"
    }
}
