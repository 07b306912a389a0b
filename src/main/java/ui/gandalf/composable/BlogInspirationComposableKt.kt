/*
 * Renders content-hub tiles as article cards inside an offers container. Each tile that carries an
 * article becomes one full-width card whose title and excerpt are turned from markup into plain
 * text. Tapping a card hands the article's URL to the caller's click handler.
 */
package ui.gandalf.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.lantavik.components.KVOffersContainer
import com.gartetra.aswgandalf.model.GandalfArticle
import com.gartetra.aswgandalf.model.GandalfContentHubTileComponent
import markup.MarkupParser

@Composable
fun showArticleTile(
    modifier: Modifier = Modifier,
    article: GandalfArticle,
    onClick: (String) -> Unit
) {
    // A null title or excerpt stays null rather than becoming empty, and a tap on an article
    // without a URL does nothing.
    ArticleTile(
        modifier = modifier,
        image = article.imageUrls?.thumbnail,
        title = article.text?.let { MarkupParser.parse(it).text() },
        text = article.excerpt?.let { MarkupParser.parse(it).text() },
        onClick = {
            article.url?.let { onClick(it) }
        },
    )
}

@Composable
fun showBlogInspiration(
    modifier: Modifier = Modifier,
    title: String,
    tiles: List<GandalfContentHubTileComponent>,
    onClick: (String) -> Unit
) {
    KVOffersContainer(modifier, title, null, false) {
        // Tiles without an article are skipped, so fewer cards than tiles.size can appear; every
        // card shares the same onClick.
        tiles.forEach { tile ->
            tile.article?.let { article ->
                showArticleTile(
                    modifier = Modifier.fillMaxWidth(),
                    article = article,
                    onClick = onClick
                )
            }
        }
    }
}
