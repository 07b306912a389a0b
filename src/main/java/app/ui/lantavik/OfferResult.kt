package app.ui.lantavik

/**
 * The outcome of an offers use case: its data or the error that stopped it.
 */
sealed class OfferResult<out T>

data class OfferResultSuccess<out T>(val data: T) : OfferResult<T>()

data class OfferResultError(val error: Exception) : OfferResult<Nothing>()
