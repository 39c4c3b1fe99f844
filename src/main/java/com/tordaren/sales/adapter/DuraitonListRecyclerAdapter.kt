/*
 * Shows a list of Int durations, one row each, split into whole minutes and a two-digit remainder.
 * LeadLogAdapter creates one of these per log row and submits the callBy values of that row's
 * recordings.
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

class DuraitonListRecyclerAdapter : ListAdapter<Int, RecyclerView.ViewHolder>(DiffUtils()) {

    /**
     * Items are plain Ints, so two equal durations, such as two 60s, look like the same item to
     * DiffUtil.
     */
    class DiffUtils : DiffUtil.ItemCallback<Int>() {
        override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
            return oldItem == newItem
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_duration_list, parent, false)
        return DurationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns a DurationViewHolder.
        with(holder as DurationViewHolder) {
            bind(position)
        }
    }

    inner class DurationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            // Integer division drops the fraction, so 59 shows "0:59 Min" and 3600 shows "60:00
            // Min".
            val duration = getItem(position)
            // The remainder is zero-padded: 125 gives "2:05 Min", 60 gives "1:00 Min".
            itemView.findViewById<TextView>(R.id.tvDuration).text =
                "${duration / 60}:${"%02d".format(duration % 60)} Min"
        }
    }


}
