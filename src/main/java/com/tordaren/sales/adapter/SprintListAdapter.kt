/*
 * Shows sprint records as RecyclerView rows inflated from item_sprint_list, with full record
 * equality deciding both identity and content in diffing. bind runs two separate try blocks: the
 * first sets only the status text and swallows any error, so a failure there never stops the rest
 * of the row from filling. The second fills id, date, start time, a type label and a duration
 * computed from start and end times, then sets up the disable button. A tap on that button passes
 * the sprint id to CallBack.disableSprint.
 */
package com.tordaren.sales.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.remote.SprintListResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class SprintListAdapter(
    private val context: Context,
    val listner: CallBack
) :
    ListAdapter<SprintListResponse.Sprint, RecyclerView.ViewHolder>(DiffUtils()) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sprint_list, parent, false)
        return LeadViewHolder(view)

    }

    class DiffUtils : DiffUtil.ItemCallback<SprintListResponse.Sprint>() {
        override fun areItemsTheSame(
            oldItem: SprintListResponse.Sprint,
            newItem: SprintListResponse.Sprint
        ): Boolean {
            // Any changed field makes DiffUtil treat the sprint as a different item, so the row is
            // removed and reinserted.
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: SprintListResponse.Sprint,
            newItem: SprintListResponse.Sprint
        ): Boolean {
            return oldItem == newItem
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LeadViewHolder).bind(position)

    }

    inner class LeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val item = getItem(position)
            if (item != null) {
                try {
                    // A null counselorActive shows "TL Sprint", true shows "Active", false shows
                    // "Inactive".
                    itemView.findViewById<TextView>(R.id.item_status).text =
                        if (item.counselorActive == null) "TL Sprint" else if (item.counselorActive!!) "Active" else "Inactive"
                } catch (e: Exception) {
                }

                // Any exception below, e.g. an unparseable time or a null difference, leaves the
                // remaining views of this row unset for this bind, with no duration and no disable
                // button.
                try {
                    itemView.findViewById<TextView>(R.id.item_id).text = item.sprintId.toString()
                    itemView.findViewById<TextView>(R.id.item_date).text = item.sprintDate.toString()
                    itemView.findViewById<TextView>(R.id.item_time).text = item.sprintStartTime.toString()

                    // Only sprintType 1 to 4 have labels; any other value, including null, shows
                    // "-".
                    itemView.findViewById<TextView>(R.id.item_type).text = when (item.sprintType) {
                        1 -> "New Leads"
                        2 -> "Followup Leads"
                        3 -> "Demo Present | followup Leads"
                        4 -> "Demo Present | Not interested Leads"
                        else -> "-"
                    }
                    // Times are 12-hour with an English AM/PM marker and carry no date. "10:00 AM"
                    // to "11:30 AM" gives 5,400,000 ms, shown as "1 Hour :30 Min". An end
                    // earlier than the start gives a negative difference.
                    val simpleDateFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                    val startTime: Date? = simpleDateFormat.parse(item.sprintStartTime)
                    val endTime: Date? = simpleDateFormat.parse(item.sprintEndTime)
                    // Kotlin's division and rem keep the sign, so "11:30 AM" to "10:00 AM" gives
                    // -5,400,000 ms and is shown as "-1 Hour :-30 Min"; a 45-minute sprint shows
                    // "0 Hour :45 Min".
                    val difference: Long? = endTime?.getTime()?.minus(startTime?.getTime()!!)
                    // Logged at error level on every bind.
                    Timber.e("Time diff " + difference)
                    // difference is in milliseconds; show it as whole hours and remaining minutes
                    itemView.findViewById<TextView>(R.id.item_duration).text =
                        "${difference!! / 1000 / 60 / 60}" + " Hour :" + "${(difference / 1000 / 60).rem(60)}" + " Min"

                    // Only the nullness of active is checked, not its value; the button shows only
                    // when active is non-null and counselorActive is true.
                    if (item.active == null || item.counselorActive == null || !item.counselorActive!!)
                        itemView.findViewById<Button>(R.id.btn_disable).visibility = View.GONE
                    else
                        itemView.findViewById<Button>(R.id.btn_disable).visibility = View.VISIBLE

                    itemView.findViewById<Button>(R.id.btn_disable).setOnClickListener {
                        // The lambda runs at click time, outside the try, so a null sprintId
                        // throws then rather than being caught here.
                        listner.disableSprint(item.sprintId!!)
                    }
                } catch (e: Exception) {
                    // Resetting duration and hiding the button keeps a recycled row from showing
                    // the previous sprint's values when this one fails.
                    e.printStackTrace()
                    itemView.findViewById<TextView>(R.id.item_duration).text = "-"
                    itemView.findViewById<Button>(R.id.btn_disable).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list, which performs the disable for the given
     * sprint id.
     */
    interface CallBack {
        fun disableSprint(sprintId: String)

    }
}
