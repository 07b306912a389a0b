/*
 * Holds one image address string together with its integer index.
 */
package productdetail

data class ProductImagePage(val index: Int, val image: String)
