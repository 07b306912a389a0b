package cart

import com.gartetra.asw.consumer2.network.model.product.Product
import org.junit.Assert.assertEquals
import org.junit.Test

/** The product of the day's quantity rule: the maximum (15 when none is set) holds, below the minimum a step down removes. */
class CartUpdaterTest {
    private var warnings = 0

    private fun calculate(product: Product, changed: Int, previous: Int) =
        CartUpdater.calculate(product, changed, previous, displayError = { warnings++ })

    @Test
    fun aStepPastTheMaximumWarnsAndStaysAtIt() {
        assertEquals(4, calculate(Product(code = "1", maxOrderQuantity = 4), 5, 4))
        assertEquals(15, calculate(Product(code = "1"), 16, 15))
        assertEquals(2, warnings)
    }

    @Test
    fun belowTheMinimumAStepDownRemovesAndAStepUpGivesTheMinimum() {
        val product = Product(code = "1", minOrderQuantity = 3)
        assertEquals(0, calculate(product, 2, 3))
        assertEquals(3, calculate(product, 1, 0))
        assertEquals(4, calculate(product, 4, 3))
        assertEquals(0, warnings)
    }
}
