/*
 * Holds one shared composable lambda that emits no UI.
 */
package productdetail

import androidx.compose.runtime.Composable

object SelverelColorVariantsCarouselSingletons {
  val `lambda-1`: @Composable () -> Unit =
      @Composable {
        // No content
      }
}
