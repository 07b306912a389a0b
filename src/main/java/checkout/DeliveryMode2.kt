package checkout

/** The delivery modes the cart offers, as the checkout type selector shows them. */
data class DeliveryMode2(
    val items: List<DeliveryModeUiModel> = emptyList(),
)
