/*
 * Enumerates three page kinds: home, folder and generic page.
 */
package app.ui.gandalf

enum class GandalfPageType {
    HOME,
    FOLDER,
    PAGE
}
