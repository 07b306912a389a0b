/*
 * Maps each label attribute constant to a fixed string code, read only through `getCode`.
 * `LabelAttributeGroup` collects these constants into named groups. This file has no lookup from a
 * code string back to its constant.
 */
package app.product.feature

/**
 * Each code is the constant's name in lower camel case. For example, `HOUSEHOLD_SERVING_SIZE`
 * gives `householdServingSize`, and the longest,
 * `UNSPECIFIED_PREPARATION_TYPE_PREPARATION_INSTRUCTIONS`, gives
 * `unspecifiedPreparationTypePreparationInstructions`.
 */
enum class LabelAttribute( private val code: String) {
    HEALTH_CLAIM("healthClaim"),
    NUTRITIONAL_CLAIM("nutritionalClaim"),
    REGULATED_PRODUCT_NAME("regulatedProductName"),
    HOUSEHOLD_SERVING_SIZE("householdServingSize"),
    NUMBER_OF_SERVINGS_PER_PACKAGE("numberOfServingsPerPackage"),
    SERVING_SIZE("servingSize"),
    DAILY_VALUE_INTAKE_REFERENCE("dailyValueIntakeReference"),
    NUTRIENT_TYPE_CODE("nutrientTypeCode"),
    INGREDIENT_STATEMENT("ingredientStatement"),
    ALLERGEN_TYPE_CODE("allergenTypeCode"),
    COMPULSORY_ADDITIVES_LABEL_INFORMATION("compulsoryAdditivesLabelInformation"),
    DOSAGE_RESTRICTION_LIMITS("dosageRestrictionLimits"),
    DRUG_APPLICATION("drugApplication"),
    DRUG_COMPOSITION("drugComposition"),
    DRUG_FILE_LOCATION("drugFileLocation"),
    DRUG_GUIDELINES("drugGuidelines"),
    DRUG_SIDE_EFFECTS_AND_WARNINGS("drugSideEffectsAndWarnings"),
    DRUG_TYPE_FILE("drugTypeFile"),
    CONSUMER_USAGE_STORAGE_INSTRUCTION("consumerUsageStorageInstruction"),
    OPENED_TRADE_ITEM_LIFE_SPAN("openedTradeItemLifeSpan"),
    PREPARATION_INSTRUCTIONS("preparationInstructions"),
    UNSPECIFIED_PREPARATION_TYPE_PREPARATION_INSTRUCTIONS(
        "unspecifiedPreparationTypePreparationInstructions"
    ),
    PACKAGE_MARKS_DIET_ALLERGEN("packageMarksDietAllergen"),
    PACKAGE_MARKS_ENVIRONMENT("packageMarksEnvironment"),
    PACKAGE_MARKS_ETHICAL("packageMarksEthical"),
    PACKAGE_MARKS_FREE_FROM("packageMarksFreeFrom"),
    COMMUNICATION_ADDRESS("communicationAddress"),
    COMMUNICATION_CHANNEL_CODE("communicationChannelCode"),
    COMMUNICATION_CHANNEL_NUMBER("communicationChannelNumber"),
    CONTACT_NAME("contactName"),
    /**
     * The semicolon ends the constant list so that the member below can follow.
     */
    CONTACT_TYPE("contactType");

    /**
     * Returns the private code unchanged. Editing a code string changes the value callers receive,
     * while the constant name stays the same.
     */
    fun getCode(): String = code
}
