/*
 * matchesVariantType matches these keywords case-insensitively as substrings of variant category
 * names.
 */
package app.ext

enum class VariantType(val keywords: List<String>) {
	Size(listOf("Maat", "Size", "Taille", "Pointure")),
	Color(listOf("Kleur", "Color", "Colour", "Couleur", "Peinture")),
}
