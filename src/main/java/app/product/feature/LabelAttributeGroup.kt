/*
 * Groups `LabelAttribute` constants into sections, each with its own string code and an ordered
 * attribute list. A caller can walk the groups in declaration order and, for each group, read
 * `getAttributes` and each attribute's `getCode` to collect the codes that section covers.
 */
package app.product.feature

/**
 * Every `LabelAttribute` constant appears in exactly one group, and within each list the
 * attributes keep their declaration order from `LabelAttribute`. A new attribute that is not added
 * to some list is returned by no group.
 */
enum class LabelAttributeGroup(
    private val code: String,
    private val attributes: List<LabelAttribute>
) {
    GENERAL_INFORMATION(
        "generalInformation",
        listOf(LabelAttribute.HEALTH_CLAIM, LabelAttribute.NUTRITIONAL_CLAIM)
    ),
    /**
     * A group may hold a single attribute, as `LEGAL_NAME`, `INGREDIENTS` and `ALLERGENS` do.
     */
    LEGAL_NAME("legalName", listOf(LabelAttribute.REGULATED_PRODUCT_NAME)),
    SERVINGS(
        "servings", listOf(
            LabelAttribute.HOUSEHOLD_SERVING_SIZE,
            LabelAttribute.NUMBER_OF_SERVINGS_PER_PACKAGE,
            LabelAttribute.SERVING_SIZE
        )
    ),
    COMPOSITION(
        "composition", listOf(
            LabelAttribute.DAILY_VALUE_INTAKE_REFERENCE,
            LabelAttribute.NUTRIENT_TYPE_CODE
        )
    ),
    INGREDIENTS("ingredients", listOf(LabelAttribute.INGREDIENT_STATEMENT)),
    ALLERGENS("allergens", listOf(LabelAttribute.ALLERGEN_TYPE_CODE)),
    /**
     * `IMPORTANT` is the largest group, with eight attributes. `CONTACT_INFORMATION` follows with
     * five.
     */
    IMPORTANT("important", listOf(
        LabelAttribute.COMPULSORY_ADDITIVES_LABEL_INFORMATION,
        LabelAttribute.DOSAGE_RESTRICTION_LIMITS,
        LabelAttribute.DRUG_APPLICATION,
        LabelAttribute.DRUG_COMPOSITION,
        LabelAttribute.DRUG_FILE_LOCATION,
        LabelAttribute.DRUG_GUIDELINES,
        LabelAttribute.DRUG_SIDE_EFFECTS_AND_WARNINGS,
        LabelAttribute.DRUG_TYPE_FILE
    )),
    USER_GUIDE("userGuide", listOf(
        LabelAttribute.CONSUMER_USAGE_STORAGE_INSTRUCTION,
        LabelAttribute.OPENED_TRADE_ITEM_LIFE_SPAN,
        LabelAttribute.PREPARATION_INSTRUCTIONS,
        LabelAttribute.UNSPECIFIED_PREPARATION_TYPE_PREPARATION_INSTRUCTIONS
    )),
    OTHER("other", listOf(
        LabelAttribute.PACKAGE_MARKS_DIET_ALLERGEN,
        LabelAttribute.PACKAGE_MARKS_ENVIRONMENT,
        LabelAttribute.PACKAGE_MARKS_ETHICAL,
        LabelAttribute.PACKAGE_MARKS_FREE_FROM
    )),
    CONTACT_INFORMATION("contactInformation", listOf(
        LabelAttribute.COMMUNICATION_ADDRESS,
        LabelAttribute.COMMUNICATION_CHANNEL_CODE,
        LabelAttribute.COMMUNICATION_CHANNEL_NUMBER,
        LabelAttribute.CONTACT_NAME,
        LabelAttribute.CONTACT_TYPE
    ));

    /**
     * Returns the stored list itself. Its type is the read-only `List`, so callers cannot add to
     * it through this getter.
     */
    fun getAttributes(): List<LabelAttribute> = attributes
    fun getCode(): String = code
}
