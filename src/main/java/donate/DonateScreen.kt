/*
 * Renders a DonateState: a full-screen spinner while isLoading, otherwise a lazy list of its CMS
 * components, each drawn according to its type. State comes in as a parameter, and back presses
 * and paragraph link taps go out as callbacks. Loading the page and opening links therefore belong
 * to the caller.
 */
package donate

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.lantavik.components.rememberImageUrl
import app.toolbar.DetailTopBar
import com.gartetra.aswgandalf.model.GandalfCMSImageComponent
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import com.gartetra.aswgandalf.model.GandalfTitleComponent
import ui.gandalf.composable.ParagraphComposable
import ui.gandalf.composable.showTitle
import widgets.NetworkImage

/**
 * The donation page: its CMS titles, images and paragraphs under a top bar with a back arrow. A
 * link in a paragraph hands the paragraph to [onParagraph].
 */
@Composable
fun DonateScreen(
    modifier: Modifier = Modifier,
    state: DonateState,
    onBack: () -> Unit,
    onParagraph: (GandalfCMSParagraphComponent) -> Unit,
) {
    // Only onBack is wired from this screen; the bar's other callback is an empty lambda.
    Scaffold(
        modifier = modifier,
        topBar = { DetailTopBar(false, true, {}, onBack) },
    ) { innerPadding ->
        if (state.isLoading) {
            // innerPadding keeps both the spinner and the list clear of the top bar.
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // An exception in the state adds nothing here: when loading ends without components,
            // the list is simply empty.
            LazyColumn(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // Null components become an empty list, and components of any other type reach the
                // else branch and are skipped. Images fill the width at 16:9 and are cropped to
                // fit. Any link in a paragraph, whatever its target, passes the whole component to
                // onParagraph; DonateViewModel.paragraphUrl can reduce it to its first link.
                items(state.components.orEmpty()) { component ->
                    when (component) {
                        is GandalfTitleComponent -> showTitle(Modifier.padding(horizontal = 16.dp), component)
                        is GandalfCMSImageComponent -> NetworkImage(
                            url = rememberImageUrl(component.media?.url),
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).aspectRatio(1.7777778f),
                            contentScale = ContentScale.Crop,
                        )
                        is GandalfCMSParagraphComponent -> ParagraphComposable(
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            component = component,
                            onOpenUrl = { onParagraph(component) },
                        )
                        else -> Unit
                    }
                }
            }
        }
    }
}
