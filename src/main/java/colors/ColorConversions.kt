package colors

/** Colour values between Android's packed ARGB ints and the Long form Compose's Color(Long) takes. */
object ColorConversions {
    /** 0xAARRGGBB as an unsigned Long, e.g. 0xFF336699.toInt() -> 0xFF336699L. */
    fun fromArgb(argb: Int): Long = argb.toLong() and 0xFFFFFFFFL
}
