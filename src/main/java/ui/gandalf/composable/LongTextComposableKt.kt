/*
 * Hosts view-based text layouts inside Compose. The factory inflates a container and a link
 * layout, and makes the link layout the container's only child. When the component has icon links,
 * it hands them to the link view and wires the button to report the chosen link.
 */
package ui.gandalf.composable

import android.net.Uri
import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.gartetra.aswgandalf.model.GandalfTextComponent
import databinding.LinkBinding
import databinding.TextBinding

@Composable
fun showLongText(component: GandalfTextComponent? = null, onLink: ((Uri, String) -> Unit)? = null) {
    // AndroidView runs the factory only when the view is created, and no update block is given, so
    // later values of component or onLink are not applied.
    AndroidView(factory = { context ->
        val binding = TextBinding.inflate(LayoutInflater.from(context))
        val linkBinding = LinkBinding.inflate(LayoutInflater.from(context))
        binding.mainContainer.removeAllViews()
        binding.mainContainer.addView(linkBinding.root)
        component?.gandalfIconLinkComponents?.let { links ->
            if (links.isNotEmpty()) {
                linkBinding.linkView.setLinks(links)
                linkBinding.linkButton.setOnClickListener {
                    // Text and actualLink are read at tap time, so they reflect the link view's
                    // current state rather than its state at setup.
                    val text = linkBinding.linkView.text
                    val actualLink = linkBinding.linkView.actualLink
                    onLink?.invoke(Uri.parse(actualLink), text)
                }
            }

        }
        binding.root
    })
}
