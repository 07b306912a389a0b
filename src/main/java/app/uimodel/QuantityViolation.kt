package app.uimodel

/** Why a quantity asked for an entry is refused (see OrderEntryUiModel.getQuantityViolation). */
enum class QuantityViolation {
    POINTS,
    REMOVE_PRODUCT,
    REMOVE_MODAL,
    MAX,
}
