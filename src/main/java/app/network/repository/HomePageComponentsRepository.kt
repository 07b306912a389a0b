/*
 * Does the same promo banner grouping as the folders repository for the home page URL. It can also
 * cap each block at a size taken from configuration. The cap applies only when a separate boolean
 * configuration flag is true. Banners beyond the cap are dropped from the result rather than kept
 * as loose items.
 */
package app.network.repository

import app.gandalf.promo.PromoBannerBlock
import android.content.Context
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import gandalf.GandalfRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import app.di.AppConfigKey

class HomePageComponentsRepository(context: Context, gandalfRepository: GandalfRepository):
    ComponentsRepositoryBase(context = context, gandalfRepository = gandalfRepository
    ) {

    override fun createUrl(context: Context): String? {
        return ConsumerApp.get().getLangConfigurationValue<String>(AppConfigKey.GandalfHomePageUrl.name)
    }

    override fun groupPromoBanners(components: List<GandalfComponent>?): List<GandalfComponent>? {
        // The configured number is read as a Double and truncated, so 4.0 gives 4. If the value is
        // missing, the block size falls back to 3.
        val maxCount = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.MaxHomePromoBannersBlockSize.name) as Double?
        val blockSize = maxCount?.toInt() ?: 3

        // We group consecutive promo banners in a block
        val promoBannerBlocks = mutableListOf<PromoBannerBlock>()
        var currentBlock = mutableListOf<GandalfPromoBannerComponent>()
        components?.forEach { component ->
            if (component is GandalfPromoBannerComponent) {
                currentBlock.add(component)
            } else if (currentBlock.isNotEmpty()) {
                promoBannerBlocks.add(PromoBannerBlock(currentBlock))
                currentBlock = mutableListOf()
            }
        }
        if (currentBlock.isNotEmpty()) promoBannerBlocks.add(PromoBannerBlock(currentBlock))

        // Only an explicit true enables the cap. A false or missing value leaves every run whole.
        val enableMaxPromotionalBannerBlockSize =
            ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.ShouldEnableMaxHomePromoBannersBlockSize.name) as Boolean?

        // Now we reconstruct the components list with the promo banner block (if exists any)
        return components?.toMutableList()?.also {
            promoBannerBlocks.forEach { promoBannerBlock ->
                val promoBannerList = promoBannerBlock.promoBanners
                if (promoBannerList.isNotEmpty()) {
                    // With blockSize 3, a run of five banners produces a block that holds only the
                    // first three.
                    val adjustedPromoBannerList = if (enableMaxPromotionalBannerBlockSize == true) {
                        promoBannerList.take(n = blockSize)
                    } else {
                        promoBannerList
                    }
                    it.add(
                        index = it.indexOf(adjustedPromoBannerList.first()),
                        element = PromoBannerBlock(adjustedPromoBannerList)
                    )
                    // The whole original run is removed, not just the banners kept in the block.
                    // So with a cap of 3, [A, P1..P5, B] becomes [A, Block(P1..P3), B].
                    it.removeAll(elements = promoBannerList)
                }
            }
        }
    }
}
