/*
 * Bridges a Compose screen to XML views by building a grid of blocks inside an AndroidView.
 * BlocksGrid hands a factory to AndroidView, and the factory calls createGridLayout, which
 * inflates the grid layout, sets its title and background, and gives the FlexboxLayout exactly one
 * block view per slot. bindBlockSlot sizes each block from the screen width and switches it to
 * banner content, via loadBannerImage and handleBannerClick, or to product content, via
 * bindProductCard. The three callbacks given to BlocksGrid are passed down unchanged and are only
 * invoked from click listeners, never while binding.
 */
package ui.gandalf.composable

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.di.AppConfigKey
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textview.MaterialTextView
import com.gartetra.asw.consumer2.network.extension.getPrimaryImageOrNull
import com.gartetra.asw.consumer2.network.extension.product.getBackgroundColor
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.StockLevelStatus
import com.gartetra.aswgandalf.model.GandalfBannerBlockSlotComponent
import com.gartetra.aswgandalf.model.GandalfBlockSlotComponent
import com.gartetra.aswgandalf.model.GandalfBlocksGridComponent
import com.gartetra.aswgandalf.model.GandalfProductBlockSlotComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import databinding.BlocksGridBinding
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVUtils
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.ui.view.NormalTextView
import nl.brisavio.customer.utils.AppUtils
import nl.brisavio.customer.utils.ScreenUtils

/**
 * Renders a GANDALF blocks grid using the existing XML layout views.
 */
@Composable
fun BlocksGrid(
    component: GandalfBlocksGridComponent,
    blockSlots: List<GandalfBlockSlotComponent>?,
    handleProductSelected: ((Product) -> Unit)? = null,
    onObjectWithUrlSelected: ((Uri, String?) -> Unit)? = null,
    handleProductAddedToCart: ((Product) -> Unit)? = null
) {
    // Keyed on all five inputs, so the same factory lambda is reused across recompositions until
    // one of them changes.
    val factory: (Context) -> LinearLayout = remember(
        component, blockSlots, handleProductSelected, onObjectWithUrlSelected, handleProductAddedToCart
    ) {
        { ctx ->
            createGridLayout(
                component,
                blockSlots,
                handleProductSelected,
                handleProductAddedToCart,
                onObjectWithUrlSelected,
                ctx
            )
        }
    }

    // There is no update block, so the views keep whatever createGridLayout bound into them when
    // the factory ran.
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        factory = factory
    )
}

/**
 * Builds and binds the whole grid and returns its root; with null slots it returns after setting
 * only the title and background.
 */
private fun createGridLayout(
    component: GandalfBlocksGridComponent,
    blockSlots: List<GandalfBlockSlotComponent>?,
    handleProductSelected: ((Product) -> Unit)?,
    handleProductAddedToCart: ((Product) -> Unit)?,
    onObjectWithUrlSelected: ((Uri, String?) -> Unit)?,
    context: Context
): LinearLayout {
    // Inflated without a parent, so the root's layout params are left for AndroidView to supply.
    val binding = BlocksGridBinding.inflate(LayoutInflater.from(context))
    val rowLayout = binding.root
    val horizontalContainer = binding.root.findViewById<LinearLayout>(R.id.relative_title)
    val title = binding.root.findViewById<TextView>(R.id.blocks_grid_title)
    val titleContainer = binding.root.findViewById<FlexboxLayout>(R.id.blocks_container)

    // The title is set before the null check, so it shows even when there are no slots.
    title.text = KVUtils.formatText(component.title)

    val backgroundColor = ContextCompat.getColor(context, R.color.kv_stroke)
    horizontalContainer.setBackgroundColor(backgroundColor)

    // Shadows the nullable parameter with a non-null list for the rest of the function.
    val blockSlots = blockSlots ?: return rowLayout

    // Every slot in the list gets a child view here, whether banner or product.
    val bannerBlockSlots: List<GandalfBlockSlotComponent> =
        blockSlots
    // Add or remove child views until there is exactly one per slot
    while (bannerBlockSlots.size != titleContainer.childCount) {

        // The container starts with whatever children the inflated XML has. With 3 slots and 1
        // child, two block views are added; with 3 slots and 5 children, two removals at index 0
        // leave 3. An empty list removes every child.
        if (bannerBlockSlots.size > titleContainer.childCount) {
            titleContainer.addView(View.inflate(context, R.layout.block_view_component, null))
        } else {
            titleContainer.removeViewAt(0)
        }
    }

    // Child i is bound to slot i. This relies on the loop above having matched the child
    // count to the slot count.
    bannerBlockSlots.forEachIndexed { index, bannerBlockSlot ->
        val blockLayout = titleContainer.getChildAt(index)
        // isBlog is left at its default of false, so every block here takes the fixed-height,
        // no-title path.
        bindBlockSlot(
            blockLayout,
            context,
            bannerBlockSlot,
            handleProductSelected,
            handleProductAddedToCart,
            onObjectWithUrlSelected
        )
    }
    // Asks for a redraw once every child has been resized and rebound.
    titleContainer.invalidate()
    return rowLayout
}

/**
 * Binds one banner block: the click listener is attached first, so taps work even while the image
 * is still loading or showing the placeholder. The placeholder covers loading and the fallback
 * covers a null model. The corner radius is 3dp converted to pixels, so at density 2.0 it is 6px.
 */
private fun loadBannerImage(
    imageView: ImageView,
    context: Context,
    bannerBlockSlot: GandalfBannerBlockSlotComponent?,
    onObjectWithUrlSelected: ((Uri, String?) -> Unit)?
) {
    val bannerComponent = bannerBlockSlot?.banner
    imageView.setOnClickListener {
        handleBannerClick(bannerComponent, bannerBlockSlot, onObjectWithUrlSelected, it)
    }

    val imageUrl = bannerComponent?.media?.url
    Glide.with(context)
        .load(KVUtils.getImageUrl(context, imageUrl))
        .placeholder(R.drawable.no_image_placeholder)
        .fallback(R.drawable.no_image_placeholder)
        .apply(RequestOptions().transform(RoundedCorners((3 * context.resources.displayMetrics.density).toInt())))
        .into(imageView)
}

/**
 * The banner's own urlLink takes precedence over the slot's; when both are null nothing is
 * invoked. The title argument is always null.
 */
private fun handleBannerClick(
    bannerComponent: GandalfPromoBannerComponent?,
    bannerBlockSlot: GandalfBannerBlockSlotComponent?,
    onObjectWithUrlSelected: ((Uri, String?) -> Unit)?,
    it: View
) {
    (bannerComponent?.urlLink ?: bannerBlockSlot?.urlLink)?.let { url ->
        onObjectWithUrlSelected?.invoke(Uri.parse(url), null)
    }
}

/**
 * Sizes a block and shows either product or banner content in it. Slots that are neither product
 * nor banner are sized but otherwise left untouched.
 */
private fun bindBlockSlot(
    blockLayout: View,
    context: Context,
    bannerBlockSlot: GandalfBlockSlotComponent,
    handleProductSelected: ((Product) -> Unit)? = null,
    handleProductAddedToCart: ((Product) -> Unit)? = null,
    onObjectWithUrlSelected: ((Uri, String?) -> Unit)? = null,
    isBlog: Boolean = false
) {
    val mainWrapper = blockLayout.findViewById<CardView>(R.id.main_wrapper)
    val bannerImage = blockLayout.findViewById<ImageView>(R.id.banner_image)
    val productBlock = blockLayout.findViewById<RelativeLayout>(R.id.product_block)
    val bannerTitle = blockLayout.findViewById<LinearLayout>(R.id.banner_title_container)
    val blockTitle = blockLayout.findViewById<TextView>(R.id.block_title)

    // For example, on a 1080px screen where the margin resolves to 24px, width is 1032 and
    // smallSize is 516. A LONG side then measures 1032 and any other size 516.
    val width = ScreenUtils.getScreenWidth(context) - context.resources.getDimensionPixelSize(R.dimen.bottom_nav_margin_end) * 2
    val smallSize = width / 2

    val blockWidth = if (bannerBlockSlot.horizontalLength == GandalfBlockSlotComponent.Size.LONG) {
        smallSize * 2
    } else {
        smallSize
    }

    val blockHeight = if (bannerBlockSlot.verticalLength == GandalfBlockSlotComponent.Size.LONG) {
        smallSize * 2
    } else {
        smallSize
    }

    // In blog mode only the card gets the fixed height, and the block wraps its content so the
    // title below the card has room. Otherwise the block itself is fixed and the card fills it.
    if (isBlog) {
        mainWrapper.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blockHeight)
        blockLayout.layoutParams = FlexboxLayout.LayoutParams(blockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    } else {
        mainWrapper.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        blockLayout.layoutParams = FlexboxLayout.LayoutParams(blockWidth, blockHeight)
    }

    val isProductBlock = bannerBlockSlot is GandalfProductBlockSlotComponent
    if (isProductBlock) {
        // For product blocks, a LONG vertical size also shows the banner title container; a short
        // block hides it.
        val isLong = bannerBlockSlot.verticalLength == GandalfBlockSlotComponent.Size.LONG
        val gandalfProduct = (bannerBlockSlot as GandalfProductBlockSlotComponent).gandalfProduct
        // When gandalfProduct is null nothing below runs, so the block keeps the visibility it had
        // from inflation.
        gandalfProduct?.let { product ->
            bannerImage?.visibility = View.GONE
            productBlock?.visibility = View.VISIBLE
            bannerTitle?.visibility = if (isLong) View.VISIBLE else View.GONE
            bindProductCard(
                blockLayout,
                context,
                product,
                handleProductSelected,
                onObjectWithUrlSelected,
                handleProductAddedToCart
            )
        }
    } else if (bannerBlockSlot is GandalfBannerBlockSlotComponent) {
        bannerImage?.visibility = View.VISIBLE
        productBlock?.visibility = View.GONE

        // The non-null assertion means the block layout must contain banner_image for banner
        // slots.
        loadBannerImage(
            bannerImage!!,
            context,
            bannerBlockSlot,
            onObjectWithUrlSelected
        )

        // Only blog mode shows a title under a banner, and that title is the slot's name.
        if (isBlog) {
            blockTitle?.visibility = View.VISIBLE
            blockTitle?.text = bannerBlockSlot.name
        } else {
            blockTitle?.visibility = View.GONE
        }
    }
}

/**
 * Fills one product card by finding its child views inside blockLayout. It is public, so any
 * caller must pass a layout that has all of the ids used here.
 */
fun bindProductCard(
    blockLayout: View,
    context: Context,
    product: Product,
    handleProductSelected: ((Product) -> Unit)?,
    onObjectWithUrlSelected: ((Uri, String?) -> Unit)?,
    handleProductAddedToCart: ((Product) -> Unit)?
) {
    val brandName = blockLayout.findViewById<TextView>(R.id.blocks_grid_title)
    val productName = blockLayout.findViewById<NormalTextView>(R.id.name)
    val fastLaneThumbnail = blockLayout.findViewById<MaterialTextView>(R.id.fast_lane_thumbnail)
    val priceIntegerPart = blockLayout.findViewById<NormalTextView>(R.id.price_integer_part)
    val priceFractionalPart = blockLayout.findViewById<NormalTextView>(R.id.price_fractional_part)
    val oldPrice = blockLayout.findViewById<NormalTextView>(R.id.old_price)
    val oldPriceLabel = blockLayout.findViewById<NormalTextView>(R.id.old_price_type_text)
    val priceWithOldValue = blockLayout.findViewById<LinearLayoutCompat>(R.id.price_with_old_value)
    val description = blockLayout.findViewById<NormalTextView>(R.id.description)
    val addToCartSection = blockLayout.findViewById<RelativeLayout>(R.id.add_cart_section)
    val productNameFirstRow = blockLayout.findViewById<NormalTextView>(R.id.product_name)
    val promotionBadge = blockLayout.findViewById<ImageView>(R.id.blocks_grid_product_promotion_badge)
    val categoryName = blockLayout.findViewById<TextView>(R.id.blocks_grid_product_category_name)

    // Both views are hidden here; the flag branch at the end only sets their text and style.
    brandName.visibility = View.GONE
    productName.visibility = View.GONE

    // "12,99 €" loses the euro sign to give "12,99 ", then the spaces to give "12,99", and splits
    // into "12." and "99". This needs a comma in the value, because splitPrice[1] must exist.
    product.price?.formattedValue?.let { formattedValue ->
        val formattedValueWithoutCurrency = formattedValue.replace("\u20ac", "")
        val formattedValueFinal = formattedValueWithoutCurrency.replace(" ", "")
        val splitPrice = formattedValueFinal.split(",")
        priceIntegerPart.text = splitPrice[0] + "."
        priceFractionalPart.text = splitPrice[1]
    }

    // INVISIBLE rather than GONE keeps the thumbnail's space, so cards with and without it line
    // up.
    if (product.fastlane == true) {
        fastLaneThumbnail.visibility = View.VISIBLE
    } else {
        fastLaneThumbnail.visibility = View.INVISIBLE
    }

    // The old price only has its euro sign removed and its comma turned into a dot, so "15,49€"
    // becomes "15.49". The label's dots become underscores to form a string resource name, so
    // "was.price" is looked up as "was_price". The strike-through flag is OR'ed in, keeping the
    // other paint flags.
    if (!product.price?.formattedOldValue.isNullOrBlank()) {
        oldPrice?.text = product.price?.formattedOldValue
            ?.replace("\u20ac", "")
            ?.replace(",", ".")

        val oldValueLabel = product.price?.oldValueLabel
            ?.replace(".", "_")

        val oldPriceLabelValue = AppUtils.getStringByName(context, oldValueLabel)
        oldPriceLabel?.text = oldPriceLabelValue
        priceWithOldValue?.visibility = View.VISIBLE
        oldPrice?.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    } else {
        oldPrice?.text = null
        oldPriceLabel?.text = null
        priceWithOldValue?.visibility = View.GONE
    }

    val productImage = blockLayout.findViewById<ImageView>(R.id.blocks_grid_product_image)
    // The image is only loaded when a primary image exists; otherwise the image view is left as it
    // is.
    product.images?.getPrimaryImageOrNull()?.let { image ->
        val imageUrl = KVUtils.getImageUrl(blockLayout.context, image.url)
        Glide.with(blockLayout.context)
            .load(imageUrl)
            .apply(RequestOptions()
                .error(R.drawable.no_image_placeholder))
            .into(productImage)
    }

    description?.text = product.shortDescription

    // With ShowPDP enabled the product goes to handleProductSelected; otherwise its URL is
    // resolved and opened, with the product name as title.
    blockLayout.setOnClickListener {
        if (KVUtils.isFeatureEnabled(
                it.context,
                AppConfigKey.ShowPDP
            )
        ) {
            handleProductSelected?.invoke(product)
        } else {
            onObjectWithUrlSelected?.invoke(Uri.parse(UrlManager.resolveUrl(product.url)), product.name)
        }
    }

    val stockLevelStatus = product.stock?.stockLevelStatus
    // A null stock, or any status other than IN_STOCK, dims the section. The no-op listener still
    // makes the section clickable, so taps on it are consumed and do not reach the card's own
    // listener.
    if (stockLevelStatus != StockLevelStatus.IN_STOCK) {
        addToCartSection.alpha = 0.5f
        addToCartSection.setOnClickListener {
            // Do nothing
        }
    } else {
        addToCartSection.alpha = 1f

        addToCartSection.setOnClickListener {
            handleProductAddedToCart?.invoke(product)
        }
    }

    // INVISIBLE keeps the name row's height, so cards with no name stay aligned.
    if (TextUtils.isEmpty(product.name)) {
        productNameFirstRow.visibility = View.INVISIBLE
    } else {
        productNameFirstRow.visibility = View.VISIBLE
        productNameFirstRow.text = KVUtils.formatText(product.name)
    }

    // The badge is shown only for a non-empty image URL; the same nested path is read again to
    // build the load URL.
    if (!TextUtils.isEmpty(product.topPromotion?.badge?.image?.url)) {
        promotionBadge.visibility = View.VISIBLE
        val promotionBadgeImage =
            KVUtils.getImageUrl(blockLayout.context, product.topPromotion?.badge?.image?.url)
        Glide.with(blockLayout.context)
            .load(promotionBadgeImage)
            .into(promotionBadge)
    } else {
        promotionBadge.visibility = View.GONE
    }

    // The category badge's background colour comes from the badge itself, resolved against
    // context.
    val categoryBadge = product.roundelCategoryBadge
    if (categoryBadge != null) {
        categoryName.visibility = View.VISIBLE
        categoryName.text = categoryBadge.text
        categoryName.setBackgroundColor(categoryBadge.getBackgroundColor(context))
    } else {
        categoryName.visibility = View.GONE
    }

    // Under HomepageProductsType2 the brand name is passed through Html.fromHtml to a plain
    // string, and the product name is made bold on top of its current typeface.
    val showProductsType2 = KVUtils.isFeatureEnabled(
        context,
        AppConfigKey.HomepageProductsType2
    )
    if (showProductsType2) {
        brandName.text =
            Html.fromHtml(KVUtils.formatText(product.masterBrand?.name)).toString()
        productName.text = KVUtils.formatText(product.name)
        productName.setTypeface(productName.typeface, Typeface.BOLD)
    }
}
