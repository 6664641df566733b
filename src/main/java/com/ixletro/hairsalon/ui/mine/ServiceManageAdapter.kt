/*
 * Lists service items for management, with one row per item showing an icon, a title, a subtitle,
 * a status text and an on/off switch. The hosting screen feeds ManageRow values through submit and
 * receives edit and toggle requests through the two constructor callbacks. The adapter never
 * changes an entity's status itself, so a row only shows a new state after fresh rows are
 * submitted. Enabled items use the primary and ink colors, and all others are dimmed.
 */
package com.ixletro.hairsalon.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixletro.hairsalon.R
import com.ixletro.hairsalon.data.db.entity.ServiceItemEntity
import com.ixletro.hairsalon.databinding.ItemPriceRowBinding
import com.ixletro.hairsalon.ui.ServiceIcons
import com.ixletro.hairsalon.ui.mine.ServiceItemManageActivity.ManageRow

internal class ServiceManageAdapter(
    private val onEdit: (ServiceItemEntity) -> Unit,
    private val onToggle: (ServiceItemEntity) -> Unit,
) : RecyclerView.Adapter<ServiceManageAdapter.VH>() {

    private val items = mutableListOf<ManageRow>()

    fun submit(list: List<ManageRow>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class VH(private val binding: ItemPriceRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: ManageRow, isLast: Boolean) {
            val entity = row.entity
            // Only status 1 counts as enabled, so 0 or any other value renders as resting.
            val enabled = entity.status == 1
            val ctx = binding.root.context
            val primary = ContextCompat.getColor(ctx, R.color.colorPrimary)
            val darkText = ContextCompat.getColor(ctx, R.color.ink)
            val mutedText = ContextCompat.getColor(ctx, R.color.text_secondary_brand)

            binding.ivIcon.setImageResource(ServiceIcons.resId(entity.iconKey))
            // Clears any tint so the icon keeps its own colors, which leaves alpha as the only
            // mark of a disabled item.
            binding.ivIcon.imageTintList = null
            binding.ivIcon.alpha = if (enabled) 1f else 0.4f
            binding.tvName.text = row.title
            binding.tvName.setTextColor(if (enabled) darkText else mutedText)
            binding.tvPrice.text = row.subtitle
            binding.tvPrice.setTextColor(if (enabled) primary else mutedText)
            binding.tvStatus.text = if (enabled) "可接客" else "休息中"
            binding.tvStatus.setTextColor(if (enabled) primary else mutedText)
            binding.vDivider.visibility = if (isLast) View.GONE else View.VISIBLE

            // Detach the listener before setting the state so rebinding does not fire a toggle
            binding.switchStatus.setOnCheckedChangeListener(null)
            binding.switchStatus.isChecked = enabled
            // Compares against the bound state, so a user flip calls onToggle once with the entity
            // as it was bound. For example, switching off an enabled row fires onToggle, while a
            // state equal to the bound one does nothing.
            binding.switchStatus.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked != enabled) onToggle(entity)
            }
            // Tapping the status text flips the switch, which routes through the same listener as
            // a direct switch tap.
            binding.tvStatus.setOnClickListener { binding.switchStatus.toggle() }

            // Edits open from the content area only, so taps on the switch are not treated as
            // edits.
            binding.llContent.setOnClickListener { onEdit(entity) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemPriceRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], position == items.lastIndex)
    }

    override fun getItemCount(): Int = items.size
}
