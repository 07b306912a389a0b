/*
 * Holds four shared composable lambdas. The first and third emit nothing, while the second and
 * fourth draw the same drawable resource as an image padded by 4 dp.
 */
package productdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

object SelverelEngineComposableSingletons {
  val `lambda-1`: @Composable () -> Unit =
      @Composable {
        // No content
      }

  
  val `lambda-2`: @Composable () -> Unit =
      @Composable {
        // The null second argument is the content description, so accessibility services get no
        // label for this image.
        Image(painter = painterResource(id = 2131165551),
              null,
              modifier = Modifier.padding(4.dp))
      }

  
  val `lambda-3`: @Composable () -> Unit =
      @Composable {
        // No content
      }

  
  val `lambda-4`: @Composable () -> Unit =
      @Composable {
        // Same content as lambda-2, but a separate lambda, so editing one leaves the other
        // unchanged.
        Image(painter = painterResource(id = 2131165551),
              null,
              modifier = Modifier.padding(4.dp))
      }

  
}
