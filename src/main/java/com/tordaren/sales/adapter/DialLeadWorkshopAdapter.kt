/*
 * Shows workshop booking records in a RecyclerView list. A list handed to submitList is compared
 * by DiffUtils, onCreateViewHolder inflates the same row layout for every view type, and each
 * holder's bind reads its WorkshopDatum by position and fills that row's text views.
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
import com.tordaren.sales.utility.DateUtils
import java.text.DateFormat
import java.text.SimpleDateFormat

class DialLeadWorkshopAdapter : ListAdapter<WorkshopDatum, RecyclerView.ViewHolder>(DiffUtils()) {


    val simple: DateFormat = SimpleDateFormat("dd MMM yy hh:mm:ss a")

    /**
     * Both callbacks use the same equality, so an item that changed in any compared field is
     * matched to no old item and is treated as a removal plus an insertion, not an in-place
     * update.
     */
    class DiffUtils : DiffUtil.ItemCallback<WorkshopDatum>() {

        override fun areItemsTheSame(oldItem: WorkshopDatum, newItem: WorkshopDatum): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: WorkshopDatum, newItem: WorkshopDatum): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_workshop_list, parent, false)
        return WorkshopiewHolder(view)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a WorkshopiewHolder whatever the
        // viewType.
        with(holder as WorkshopiewHolder) {
            bind(position)
        }
    }


    inner class WorkshopiewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            // getItem reads the adapter's current list, so bind must receive the position passed
            // to onBindViewHolder.
            val item = getItem(position)
            itemView.findViewById<TextView>(R.id.item_parent_name).text = item.parentName ?: "--"
            itemView.findViewById<TextView>(R.id.item_parent_email).text = item.parentEmail
            itemView.findViewById<TextView>(R.id.item_parent_phone).text = item.parentPhone
            itemView.findViewById<TextView>(R.id.item_child_name).text = item.childName
            itemView.findViewById<TextView>(R.id.item_workshop).text = item.workshop
            // Only the first entry of time is shown, joined to the formatted date by a comma, as
            // "<date>, <time[0]>".
            itemView.findViewById<TextView>(R.id.item_date_time).text =
                DateUtils.getFollowUpDate(item.date) + ", " + item.time[0]
            itemView.findViewById<TextView>(R.id.item_trainer).text = item.trainer
            // workshopStatus is forced non-null; true shows "Booked" and false shows "Not Booked".
            itemView.findViewById<TextView>(R.id.item_workshop_status).text =
                if (item.workshopStatus!!) "Booked" else "Not Booked"

        }

    }


}
