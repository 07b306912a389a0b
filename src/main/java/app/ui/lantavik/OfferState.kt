package app.ui.lantavik

/**
 * The personal offers as shown: the fetched offer categories, the offers activated (and those
 * activated in this session, awaiting the server's refresh) and the last error.
 */
data class OfferState(
    val offers: List<Offer>? = null,
    val activatedOfferIds: Set<String>? = null,
    val pendingOfferIds: Set<String>? = null,
    val error: Exception? = null,
)
