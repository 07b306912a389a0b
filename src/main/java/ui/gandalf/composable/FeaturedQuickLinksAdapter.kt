package ui.gandalf.composable

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartetra.aswgandalf.model.GandalfIconLinkComponent
import databinding.IconLinkItemBinding
import nl.brisavio.customer.R

/**
 * Icon links of a plain or featured quick links list. In a featured list the rows share the
 * list's width evenly; the listener receives the tapped item.
 */
class FeaturedQuickLinksAdapter(
    private val items: List<GandalfIconLinkComponent>,
    private val isFeatured: Boolean,
    private val listener: (GandalfIconLinkComponent) -> Unit
) : RecyclerView.Adapter<QuickLinksIconAdapter.IconLinkViewHolder>() {

    override fun getItemViewType(position: Int): Int = R.layout.icon_link_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickLinksIconAdapter.IconLinkViewHolder {
        val binding = IconLinkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        if (isFeatured && items.isNotEmpty() && parent.width > 0) {
            binding.root.layoutParams.width = parent.width / items.size
        }
        return QuickLinksIconAdapter.IconLinkViewHolder(binding)
    }

    override fun onBindViewHolder(holder: QuickLinksIconAdapter.IconLinkViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}
