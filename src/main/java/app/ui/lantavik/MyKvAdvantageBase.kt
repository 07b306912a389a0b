package app.ui.lantavik

/** What every advantage row shows: a title, a subtitle and an icon at its end (resource ids). */
abstract class MyKvAdvantageBase(
    open val title: Int?,
    open val subtitle: Int?,
    open val endIcon: Int?,
)
