/*
 * Groups size and color variant state with the variants; the creation-time timestamp makes
 * otherwise identical snapshots compare unequal.
 */
package productdetail

data class ProductVariantsUIState(
    val sizeVariantState: VariantState = VariantState(),
    val colorVariantState: VariantState = VariantState(),
    val variants: ProductVariants = ProductVariants(),
    val timestamp: Long = System.currentTimeMillis()
)
