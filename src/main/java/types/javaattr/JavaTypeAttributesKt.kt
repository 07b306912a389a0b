/*
 * Builds JavaTypeAttributes from a usage value, keeping the inflexible flexibility and a null
 * defaultType. A given type parameter seeds the visited set; otherwise that set stays null.
 */
package types.javaattr

import eh.L0_2
import og.m0_2

internal fun L0_2.createJavaTypeAttributes(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    typeParameter: m0_2? = null,
): JavaTypeAttributes {
    return JavaTypeAttributes(
        this,
        isRaw = isRaw,
        isForAnnotationParameter = isForAnnotationParameter,
        visitedTypeParameters = typeParameter?.let { setOf(it) }
    )
}
