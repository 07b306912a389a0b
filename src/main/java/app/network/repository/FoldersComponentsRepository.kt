/*
 * Overrides two hooks of ComponentsRepositoryBase for the folders screen. The URL is read from the
 * language-specific configuration. The component list is rewritten so that each run of consecutive
 * promo banners is replaced by one PromoBannerBlock at the position of the run's first banner.
 * Other components keep their order. A null list stays null.
 */
package app.network.repository

import app.gandalf.promo.PromoBannerBlock
import android.content.Context
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import gandalf.GandalfRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import app.di.AppConfigKey

class FoldersComponentsRepository(context: Context, gandalfRepository: GandalfRepository):
    ComponentsRepositoryBase(context = context, gandalfRepository = gandalfRepository) {

    override fun createUrl(context: Context): String? {
        return ConsumerApp.get().getLangConfigurationValue<String>(AppConfigKey.GandalfFoldersUrl.name)
    }

    override fun groupPromoBanners(components: List<GandalfComponent>?): List<GandalfComponent>? {
        // We group consecutive promo banners in a block
        val promoBannerBlocks = mutableListOf<PromoBannerBlock>()
        // A new list is created after each finished run instead of clearing this one, so a list
        // already handed to a PromoBannerBlock is never changed afterwards.
        var currentBlock = mutableListOf<GandalfPromoBannerComponent>()
        components?.forEach { component ->
            if (component is GandalfPromoBannerComponent) {
                currentBlock.add(component)
            } else if (currentBlock.isNotEmpty()) {
                promoBannerBlocks.add(PromoBannerBlock(currentBlock))
                currentBlock = mutableListOf()
            }
        }
        // Closes a run that reaches the end of the list. For example, [A, P1, P2] still yields one
        // block holding P1 and P2.
        if (currentBlock.isNotEmpty()) promoBannerBlocks.add(PromoBannerBlock(currentBlock))

        // Now we reconstruct the components list with the promo banner block (if exists any)
        return components?.toMutableList()?.also {
            promoBannerBlocks.forEach { promoBannerBlock ->
                val promoBannerList = promoBannerBlock.promoBanners
                if (promoBannerList.isNotEmpty()) {
                    // The block is inserted before the run is removed, because the index of the
                    // first banner is only known while the banners are still present. For example,
                    // [A, P1, P2, B] becomes [A, Block, P1, P2, B] and then [A, Block, B].
                    it.add(
                        index = it.indexOf(promoBannerList.first()),
                        element = PromoBannerBlock(promoBannerList)
                    )
                    it.removeAll(elements = promoBannerList)
                }
            }
        }
    }
}
