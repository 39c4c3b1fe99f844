/*
 * Shows CallDurationTable records in a RecyclerView, inflating one item_call_log row per record.
 * ListAdapter keeps the submitted list and uses the nested DiffUtils to work out changes. Each
 * bound row formats the name, number, duration and timestamp, and picks an icon for the call
 * direction. Rows whose isUpdated is null show an update button that passes the record to the
 * CallBack listener, and other rows show a status text instead.
 */
package com.tordaren.sales.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.CallDurationTable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The listener may be null, and then update clicks do nothing.
 */
class CallLogAdapter(val listener: CallBack?) :
    ListAdapter<CallDurationTable, RecyclerView.ViewHolder>(DiffUtils()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CallLogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_call_log, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CallLogViewHolder).bind(position)
    }

    inner class CallLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {


            val callDetails = getItem(position)
            itemView.findViewById<TextView>(R.id.nameTv).text = callDetails.name ?: "--"
            itemView.findViewById<TextView>(R.id.numberTv).text = callDetails.number.toString()
            // Duration is read as seconds and shown as minutes:seconds without padding the
            // minutes, so 125 becomes 2:05.
            itemView.findViewById<TextView>(R.id.duration_tv)
                .text = "${callDetails.duration / 60}:${"%02d".format(callDetails.duration % 60)}"
            val sdf: DateFormat = SimpleDateFormat("dd MMM yy hh:mm:ss a")
            // created_at goes straight into Date, so it is read as epoch milliseconds.
            val netDate = Date(callDetails.created_at)
            itemView.findViewById<TextView>(R.id.date_time_tv).text = sdf.format(netDate)
            if (callDetails.isOutGoing) {
                itemView.findViewById<ImageView>(R.id.in_out_iv)
                    .setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_call_made_blue_24dp))
            } else {
                itemView.findViewById<ImageView>(R.id.in_out_iv)
                    .setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_call_received_blue_24dp))
            }
            // isUpdated has three states: null means not yet handled, true shows Updated and false
            // shows Not Lead.
            if (callDetails.isUpdated == null) {
                itemView.findViewById<AppCompatButton>(R.id.btnUpdate).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.uploaded_ornot_tv).visibility = View.GONE
                itemView.findViewById<AppCompatButton>(R.id.btnUpdate).setOnClickListener {
                    listener?.onUpdateClick(callDetails)
                }
            } else {
                // Both branches set the visibility of both views, because a recycled holder keeps
                // the state of its previous row.
                itemView.findViewById<TextView>(R.id.uploaded_ornot_tv).text =
                    if (callDetails.isUpdated!!) "Updated" else "Not Lead "
                itemView.findViewById<AppCompatButton>(R.id.btnUpdate).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.uploaded_ornot_tv).visibility = View.VISIBLE

            }
        }
    }

    class DiffUtils : DiffUtil.ItemCallback<CallDurationTable>() {
        /**
         * Both checks use equals, so the contents check only runs on pairs that already match and
         * always returns true for them.
         */
        override fun areItemsTheSame(oldItem: CallDurationTable, newItem: CallDurationTable): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: CallDurationTable, newItem: CallDurationTable
        ): Boolean {
            return oldItem.equals(newItem)
        }
    }

    /**
     * Receives the record whose update button was tapped.
     */
    interface CallBack {
        fun onUpdateClick(item: CallDurationTable)
    }
}
