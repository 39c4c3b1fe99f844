/*
 * Shows a list of Status items, with each row giving its status text and sales instructions, both
 * trimmed, and reports row taps through CallBack. Lists arrive through submitList. The diff
 * callback matches no pair, so each submission replaces all rows.
 */
package com.tordaren.sales.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.Status

class StatusRecyclerAdapter(val listener: CallBack) :
    ListAdapter<Status, StatusRecyclerAdapter.WhatsappViewHolder>(MyDiffUtils()) {
    /**
     * Both checks return false for any pair, so DiffUtil treats each old item as removed and each
     * new one as inserted, and every visible row is rebound.
     */
    class MyDiffUtils : DiffUtil.ItemCallback<Status>() {
        override fun areItemsTheSame(oldItem: Status, newItem: Status): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItem: Status, newItem: Status): Boolean {
            return false
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhatsappViewHolder {
        return WhatsappViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_status_list, parent, false)
        )
    }

    /**
     * An exception thrown while binding is printed and dropped, so the row keeps any text set
     * before the failure, or the content left from its earlier recycled use.
     */
    override fun onBindViewHolder(holder: WhatsappViewHolder, position: Int) {
        try {
            holder.bind(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class WhatsappViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val status = getItem(position)
            itemView.findViewById<TextView>(R.id.text).text = status.status.trim()
            itemView.findViewById<TextView>(R.id.instruction).text =
                status.sales_insturctions.trim()
            // The status and position are captured at bind time, so a tap reports the values from
            // the latest bind of this row.
            itemView.setOnClickListener {
                listener.onItemClick(status, position)
            }

        }
    }

    interface CallBack {
        fun onItemClick(item: Status, position: Int)
    }
}
