package app.uimodel

/** A cart line the user can tick: an online entry (OrderEntryUiModel) or a shopping-list item (CartAction). */
abstract class CartCheckReason(open val isSelected: Boolean) {
    val isEntrySelected: Boolean
        get() = isSelected
}
