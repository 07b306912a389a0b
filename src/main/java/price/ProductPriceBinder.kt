package price

import android.graphics.Paint
import android.view.View
import app.ext.formatOldValueOrNull
import app.ext.formatValueOrNull
import com.gartetra.asw.consumer2.network.model.product.Product
import databinding.ProductPriceBinding

/** Fills layout/product_price.xml from a product: its price, and the old price struck through when there is one. */
object ProductPriceBinder {

    fun bind(binding: ProductPriceBinding, product: Product) {
        binding.price.text = product.price.formatValueOrNull().orEmpty()
        val oldPrice = product.price.formatOldValueOrNull()
        binding.oldPrice.text = oldPrice.orEmpty()
        binding.oldPrice.paintFlags = binding.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.oldPrice.visibility = if (oldPrice != null) View.VISIBLE else View.GONE
    }
}
