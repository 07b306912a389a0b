/*
 * Holds one shared composable lambda that draws a white sheet drag handle, reusable wherever a
 * fixed handle slot is needed.
 */
package productdetail

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.common.SheetDragHandle

object LoyaltyBecomeMemberSingletons {
  val `lambda-1`: @Composable () -> Unit =
      @Composable
      {
        SheetDragHandle(Color.White)
      }
}
