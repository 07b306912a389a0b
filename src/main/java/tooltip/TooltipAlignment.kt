package tooltip

/** Where the bubble sits against its anchor: below it (TopCenter) or above it (BottomCenter). */
enum class TooltipAlignment { TopCenter, BottomCenter }
