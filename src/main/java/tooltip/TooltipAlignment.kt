package tooltip

/** Whether the bubble sits below (TopCenter) or above (BottomCenter) its anchor. */
enum class TooltipAlignment {
    TopCenter,
    BottomCenter,
}
