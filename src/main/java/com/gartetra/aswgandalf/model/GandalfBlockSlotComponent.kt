package com.gartetra.aswgandalf.model

/** A slot of a blocks grid: its size in both directions (a LONG side is twice a SMALL one) and its link. */
open class GandalfBlockSlotComponent(
    val horizontalLength: Size? = null,
    val verticalLength: Size? = null,
    val urlLink: String? = null,
) : GandalfComponent() {
    enum class Size { SMALL, LONG }
}
