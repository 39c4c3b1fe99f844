/*
 * Lists CallDurationTable rows as call records. Each row shows the name, the number, a
 * minutes:seconds duration, the creation time, a direction icon and an update state. Lists arrive
 * through submitList, and the diff callback compares rows by equality.
 */
package com.tordaren.sales.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.CallDurationTable
import java.text.SimpleDateFormat
import java.util.Date

class UpdatedCallLogAdapter : ListAdapter<CallDurationTable, RecyclerView.ViewHolder>(DiffUtils()) {
    /**
     * Both checks use equals, so an edited row counts as a different item and is handled as a
     * removal plus an insertion rather than changed in place.
     */
    class DiffUtils : DiffUtil.ItemCallback<CallDurationTable>() {
        override fun areItemsTheSame(oldItem: CallDurationTable, newItem: CallDurationTable): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: CallDurationTable, newItem: CallDurationTable): Boolean {
            return oldItem.equals(newItem)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UpdatedCallLogViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_call_log, parent, false)
        )
    }

    /**
     * The cast holds because onCreateViewHolder only creates UpdatedCallLogViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UpdatedCallLogViewHolder).bind(position)
    }

    inner class UpdatedCallLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val call = getItem(position)
            // A null name shows as "--".
            itemView.findViewById<TextView>(R.id.nameTv).text = call.name ?: "--"
            itemView.findViewById<TextView>(R.id.numberTv).text = call.number.toString()
            // Seconds are zero-padded, minutes are not. A duration of 125 shows as "2:05", and 3600
            // shows as "60:00".
            itemView.findViewById<TextView>(R.id.duration_tv).text = "${call.duration/60}:${"%02d".format(call.duration%60)}"
            // created_at is read as epoch milliseconds. The pattern hh is the 12-hour clock paired
            // with the AM/PM marker a, and month names follow the device's default locale.
            val sdf = SimpleDateFormat("dd MMM yy hh:mm:ss a")
            val date = Date(call.created_at)
            itemView.findViewById<TextView>(R.id.date_time_tv).text = sdf.format(date)

            // Outgoing calls get the call-made icon, and all others get the call-received icon.
            if(call.isOutGoing){
                itemView.findViewById<ImageView>(R.id.in_out_iv).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_call_made_blue_24dp))

            }else{
                itemView.findViewById<ImageView>(R.id.in_out_iv).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_call_received_blue_24dp))

            }
            // isUpdated has three states. True shows "Updated", false shows "Not Lead ", and null
            // falls to the else branch and shows "Not updated".
            itemView.findViewById<TextView>(R.id.uploaded_ornot_tv).text = when(call.isUpdated){
                true->{"Updated"}
                false->{"Not Lead "}
                else->{"Not updated"}
            }
        }
    }

}
