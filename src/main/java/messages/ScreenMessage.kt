package messages

/** A message a screen shows once; the snackbar variant carries its title and text. */
sealed interface ScreenMessage {
    data class Snackbar(val title: String, val message: String) : ScreenMessage
}
