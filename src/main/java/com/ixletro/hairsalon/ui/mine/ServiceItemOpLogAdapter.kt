/*
 * Shows a read-only list of operation log entries for service items, with one row per entry
 * holding an action label, a detail text and the formatted creation time. submit swaps in a whole
 * new list and redraws every row. onBindViewHolder tells each holder whether it is the last row,
 * so no divider is drawn below the final entry.
 */
package com.ixletro.hairsalon.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.hairsalon.data.db.entity.ServiceItemOpLogEntity
import com.ixletro.hairsalon.databinding.ItemServiceOpLogBinding
import com.ixletro.hairsalon.util.TimeUtil

internal class ServiceItemOpLogAdapter : RecyclerView.Adapter<ServiceItemOpLogAdapter.VH>() {

    private val items = mutableListOf<ServiceItemOpLogEntity>()

    /**
     * Replaces the list rather than appending to it, so passing an empty list clears the view.
     */
    fun submit(list: List<ServiceItemOpLogEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class VH(private val binding: ItemServiceOpLogBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(log: ServiceItemOpLogEntity, isLast: Boolean) {
            binding.tvAction.text = actionLabel(log.action)
            binding.tvDetail.text = detailLabel(log.detail)
            binding.tvTime.text = TimeUtil.formatDateTime(log.createTime)
            binding.vDivider.visibility = if (isLast) View.GONE else View.VISIBLE
        }

        /**
         * Known action codes map to fixed display labels, and any other code is shown as its raw
         * string.
         */
        private fun actionLabel(action: String): String = when (action) {
            "CREATE" -> "创建"
            "NAME" -> "修改名称"
            "PRICE" -> "修改价格"
            "UPDATE" -> "修改"
            "ENABLE" -> "可接客"
            "DISABLE" -> "休息中"
            else -> action
        }

        /**
         * Two exact detail strings get whole replacement labels. Every other detail keeps its text
         * with only the bracketed status suffix swapped, so a longer sentence that contains it
         * still reads with the newer status wording.
         */
        private fun detailLabel(detail: String): String = when {
            detail == "启用项目" -> "设为可接客"
            detail == "下架项目" -> "设为休息中"
            else -> detail
                .replace("（已下架）", "（休息中）")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemServiceOpLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], position == items.lastIndex)
    }

    override fun getItemCount(): Int = items.size
}
