/*
 * Binds a list of icon links to RecyclerView rows of one layout, loading each icon with Glide and
 * forwarding row clicks to the listener given to the adapter. Each bind sets a fresh click
 * listener or clears it.
 */
package ui.gandalf.composable

import databinding.IconLinkItemBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gartetra.aswgandalf.model.GandalfIconLinkComponent
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVUtils

class QuickLinksIconAdapter(
    private val items: List<GandalfIconLinkComponent>,
    private val listener: (GandalfIconLinkComponent) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Returns one constant type, so onCreateViewHolder ignores viewType.
        return R.layout.icon_link_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = IconLinkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IconLinkViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The check passes for every holder created above.
        if (holder is IconLinkViewHolder) {
            holder.bind(item,listener)
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * ViewHolder for the default item
     */
    class IconLinkViewHolder(private val binding: IconLinkItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: GandalfIconLinkComponent, listener: (GandalfIconLinkComponent) -> Unit) {
            // Load the icon image using Glide
            val imageUrl = item.icon?.image?.url
            imageUrl?.let {
                Glide.with(binding.root.context)
                    .load(KVUtils.resolveImageUrl(binding.root.context, it))
                    .into(binding.icon)
                binding.icon.visibility = View.VISIBLE
            } ?: run {
                // INVISIBLE rather than GONE keeps the icon's space in the row, so a row without
                // an image keeps the same layout as one with an image.
                binding.icon.visibility = View.INVISIBLE
            }

            binding.linkName.text = item.linkName
            if(item.localizedUrl!= null) {
                binding.root.setOnClickListener {
                    listener.invoke(item)
                }
            } else {
                // Clearing the listener stops a recycled row from keeping the click of an earlier
                // item that had a URL.
                binding.root.setOnClickListener(null)
            }
        }
    }
}
