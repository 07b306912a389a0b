/*
 * Holds immutable attributes for one use of a Java type and hands the shared ones to the I_2 base.
 * Each with-method returns a copy with one field changed, while d extends the visited
 * type-parameter set.
 */
package types.javaattr

import eh.I_2
import eh.L0_2
import eh.f0_2
import og.m0_2

data class JavaTypeAttributes(
    override val howThisTypeIsUsed: L0_2,
    val flexibility: StoreMarker = StoreMarker.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    override val visitedTypeParameters: Set<m0_2>? = null,
    override val defaultType: f0_2? = null
) : I_2(howThisTypeIsUsed, visitedTypeParameters, defaultType) {
    fun withIsRaw(isRaw: Boolean): JavaTypeAttributes =
        copy(isRaw = isRaw)
    fun withDefaultType(defaultType: f0_2?): JavaTypeAttributes =
        copy(defaultType = defaultType)
    fun withFlexibility(flexibility: StoreMarker): JavaTypeAttributes =
        copy(flexibility = flexibility)
    /**
     * Adds the parameter to the visited set, or starts a one-element set when it is null; every
     * other field carries over unchanged.
     */
    override fun d(typeParameter: m0_2): JavaTypeAttributes =
        JavaTypeAttributes(
            howThisTypeIsUsed,
            flexibility,
            isRaw,
            isForAnnotationParameter,
            visitedTypeParameters?.plus(typeParameter) ?: setOf(typeParameter),
            defaultType
        )

    // visitedTypeParameters takes no part in equality or the hash code
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return other.defaultType == defaultType &&
            other.howThisTypeIsUsed == howThisTypeIsUsed &&
            other.flexibility == flexibility &&
            other.isRaw == isRaw &&
            other.isForAnnotationParameter == isForAnnotationParameter
    }

    override fun hashCode(): Int {
        var result = defaultType.hashCode()
        // Each step computes result + 31 * result + hash, that is 32 * result + hash; for example,
        // 2 then hash 5 gives 69.
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        // A boolean adds 1 when true and 0 when false.
        result += 31 * result + if (isRaw) 1 else 0
        result += 31 * result + if (isForAnnotationParameter) 1 else 0
        return result
    }
}
