/*
 * Shows a lead's activity log in a RecyclerView list. Each row fills contact, status, source and
 * note views from a LeadLogDatum, putting dashes in place of null values. It also nests a
 * DuraitonListRecyclerAdapter that lists the callBy value of each of the entry's recordings.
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
import com.tordaren.sales.data.remote.LeadLogDatum
import com.tordaren.sales.utility.DateUtils

class LeadLogAdapter : ListAdapter<LeadLogDatum, RecyclerView.ViewHolder>(DiffUtils()) {


    /**
     * Equality decides both identity and content, so any changed entry is replaced rather than
     * updated.
     */
    class DiffUtils : DiffUtil.ItemCallback<LeadLogDatum>() {


        override fun areItemsTheSame(oldItem: LeadLogDatum, newItem: LeadLogDatum): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: LeadLogDatum, newItem: LeadLogDatum): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lead_log, parent, false)
        return LeadLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always builds a LeadLogViewHolder.
        with(holder as LeadLogAdapter.LeadLogViewHolder) {
            bind(position)
        }
    }


    inner class LeadLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val item = getItem(position)
            // A null name shows "--", while the other null fields below show a single "-".
            itemView.findViewById<TextView>(R.id.item_name).text = item.name ?: "--"
            itemView.findViewById<TextView>(R.id.item_email).text =
                item.email ?: "-"

            itemView.findViewById<TextView>(R.id.item_phone).text = item.phone ?: "-"
            itemView.findViewById<TextView>(R.id.item_notes).text = item.notes ?: "-"
            itemView.findViewById<TextView>(R.id.item_previous_status).text =
                item.prevStatus ?: "-"
            itemView.findViewById<TextView>(R.id.item_status).text = item.status ?: "-"
            itemView.findViewById<TextView>(R.id.item_source).text =
                item.source ?: "-"


            // talktime is shown unchanged with a " Min" suffix, without the minutes-and-remainder
            // format the nested list uses.
            itemView.findViewById<TextView>(R.id.tvtotalDuration).text =
                "Total : ${item.talktime} Min"


            // Only a present followUp is formatted, as "<date>, <time>" from DateUtils; otherwise
            // the row shows "--".
            if (item.followUp != null) {
                itemView.findViewById<TextView>(R.id.item_followdate).text =
                    DateUtils.getFollowUpDate(item.followUp) + ", " + DateUtils.getFollowUpTime(
                        item.followUp
                    )
            } else {
                itemView.findViewById<TextView>(R.id.item_followdate).text = "--"
            }

            // A fresh nested adapter is created on every bind, so a recycled row replaces the
            // adapter and list left by its previous entry.
            val adapter = DuraitonListRecyclerAdapter()
            itemView.findViewById<RecyclerView>(R.id.log_recording_recycler).adapter = adapter
            // Recording order is kept; an entry with no recordings gets an empty nested list.
            adapter.submitList(item.recordings.map { it.callBy })


        }

    }

}
