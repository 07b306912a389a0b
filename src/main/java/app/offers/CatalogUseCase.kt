/*
 * Builds the catalog's category tree as a flat map of screens with their colours. The first
 * getCatalogState call launches one load on the given scope. That load reads the configured root
 * category id, fetches the whole tree below it in one request and walks it depth-first. It gives
 * each node a level and a colour, inherited from the parent when the node has none, and
 * contrasting colours when the node's code is one of the configured MedGuide codes. Every caller
 * gets the same flow.
 */
package app.offers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.di.AppConfigKey
import app.ext.ColorParser
import com.gartetra.asw.consumer2.ConfigKey
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import com.gartetra.asw.consumer2.network.model.promotion.CategoryPromotions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Colours of a MedGuide category's toolbar and button. */
data class CategoryColors(
    val borderColor: Color,
    val backgroundColor: Color,
    val iconColor: Color,
    val textColor: Color,
    val buttonColor: Color,
    val buttonTextColor: Color,
)

/** One screen of the category tree: its level (0 = root), the category, its background colour. */
data class CategoryNode(
    val level: Int,
    val hierarchy: NavigationCategoryHierarchy,
    val color: Long,
    val colors: CategoryColors?,
)

/** The catalog's category tree, keyed by route ("$level-$id"; the root is "0-RootCategory"). */
data class CatalogState(
    val isLoading: Boolean = true,
    val categories: HashMap<String, CategoryNode> = HashMap(),
    val promotions: Map<String?, CategoryPromotions> = emptyMap(),
)

/**
 * Loads the category tree below the configured root category (GET catalogs/categories/{root})
 * once, on first request, and flattens it into one node per screen.
 */
class CatalogUseCase(private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)) {

    /**
     * Starts with isLoading true, so collectors see loading until the single load ends, which is
     * the only place this state is updated.
     */
    private val state = MutableStateFlow(CatalogState())
    /**
     * Guards the launch so repeated calls share one load; nothing resets it, so a failed load is
     * not run again.
     */
    private var started = false

    fun getCatalogState(): StateFlow<CatalogState> {
        if (!started) {
            started = true
            scope.launch { load() }
        }
        return state.asStateFlow()
    }

    private suspend fun load() {
        val app = ConsumerApp.get()
        // Without a configured root no request is made, and the state ends with an empty map.
        val root = app.getConfigurationString(ConfigKey.RootCatalogCategoryId.name)
        val response = root?.let {
            app.apiServices.genericController
                .genericGet<NavigationCategoryHierarchy>("catalogs/categories/$it?fields=FULL&mode=TREE")
        }
        // The configured value is cast without a check; a missing value is null and counts as no
        // codes.
        @Suppress("UNCHECKED_CAST")
        val medGuideCodes = app.getConfigurationValue<Any>(AppConfigKey.MedGuideCategoryCodes.name) as List<String>?
        val categories = HashMap<String, CategoryNode>()
        // A failed or empty answer adds no nodes; the map stays empty but loading still ends.
        response?.body?.takeIf { response.isSuccessful }?.let {
            addNodes(categories, it, 0, "RootCategory", WHITE, medGuideCodes.orEmpty())
        }
        state.update { it.copy(isLoading = false, categories = categories) }
    }

    /** A category takes its own colour, else its parent's. */
    private fun addNodes(
        into: HashMap<String, CategoryNode>,
        category: NavigationCategoryHierarchy,
        level: Int,
        id: String,
        parentColor: Long,
        medGuideCodes: List<String>,
    ) {
        // toArgb gives a signed Int, negative for any opaque colour, so masking with 0xFFFFFFFF
        // keeps the 32 ARGB bits as a positive Long. A missing colour, or one parse returns null
        // for, takes the parent's, and the root's parent is white.
        val color = category.color?.let { ColorParser.parse(it) }?.let { it.toArgb().toLong() and 0xFFFFFFFFL } ?: parentColor
        // Codes are matched by categoryCode, or by id when that is null.
        val code = category.categoryCode ?: category.id
        val colors = if (code != null && code in medGuideCodes) {
            val background = Color(color)
            CategoryColors(
                borderColor = Color.White,
                backgroundColor = background,
                iconColor = Color.White,
                textColor = Color.White,
                buttonColor = Color.White,
                buttonTextColor = background,
            )
        } else {
            null
        }
        into["$level-$id"] = CategoryNode(level, category, color, colors)
        // Children without an id are skipped together with their whole subtree. A child's route is
        // its parent's level plus one and its own id, so two nodes with equal level and id
        // overwrite each other.
        category.subcategories.orEmpty().forEach { child ->
            child.id?.let { addNodes(into, child, level + 1, it, color, medGuideCodes) }
        }
    }

    private companion object {
        const val WHITE = 0xFFFFFFFFL
    }
}
