/*
 * Shows trial-class records as RecyclerView rows inflated from item_trial_list. The ListAdapter
 * diffs each submitted list with DiffUtils, onCreateViewHolder builds a LeadViewHolder, and bind
 * copies the record at the position into the row's views. Cancel and delete taps go back to the
 * caller through CallBack with the bound record, and the adapter itself never changes the list.
 * The details button opens the student's summary page in a browser.
 */
package com.tordaren.sales.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.TrailClassListResponse

class MyTrialclassAdapter(
    private val context: Context,
    val listner: CallBack
) :
    ListAdapter<TrailClassListResponse.Result, RecyclerView.ViewHolder>(DiffUtils()) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trial_list, parent, false)
        return LeadViewHolder(view)

    }

    class DiffUtils : DiffUtil.ItemCallback<TrailClassListResponse.Result>() {
        /**
         * Rows count as the same item only when the records are fully equal, so a changed field
         * makes DiffUtil remove the old row and insert a new one.
         */
        override fun areItemsTheSame(
            oldItem: TrailClassListResponse.Result,
            newItem: TrailClassListResponse.Result
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: TrailClassListResponse.Result,
            newItem: TrailClassListResponse.Result
        ): Boolean {
            // Contents compare by studentid alone; a null studentid on the old item throws a
            // NullPointerException during diffing.
            return oldItem.studentid!!.equals(newItem.studentid)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LeadViewHolder).bind(position)

    }






    inner class LeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val item = getItem(position)
            if (item != null) {
                // A null studentid throws here; the id view is written only when its text is
                // non-empty, so otherwise it keeps whatever a recycled row last showed.
                if(!TextUtils.isEmpty(item.studentid!!.toString())){
                    itemView.findViewById<TextView>(R.id.item_student_id).text = item.studentid!!.toString()
                }

                itemView.findViewById<TextView>(R.id.item_student_name).text = item.studentname
                itemView.findViewById<TextView>(R.id.item_phone).text = item.studentphone
                itemView.findViewById<TextView>(R.id.item_student_email).text = item.studentemail
                itemView.findViewById<TextView>(R.id.item_trialstatus).text = item.trialclassstatus
                itemView.findViewById<TextView>(R.id.item_start_date).text = item.startdate
                itemView.findViewById<TextView>(R.id.item_slot).text = item.slot
                // Days are listed one per line.
                itemView.findViewById<TextView>(R.id.item_days).text = item.days.joinToString(separator = "\n"){it}
                itemView.findViewById<TextView>(R.id.item_teacher).text = item.teacher
                itemView.findViewById<TextView>(R.id.item_course_package).text =  item.`package`
                itemView.findViewById<TextView>(R.id.item_remarks).text = item.remarks
                itemView.findViewById<TextView>(R.id.item_student_status).text =  item.studentstatus

                // Each feedback entry becomes a question and rating pair, with a blank line
                // between pairs: two entries give "Q: a\nRating: 4\n\nQ: b\nRating: 5".
                itemView.findViewById<TextView>(R.id.item_trainers_feedback).text = item.feedback.map { feedbackItem ->
                    "Q: ${feedbackItem.question}\nRating: ${feedbackItem.rating}"
                }.joinToString(separator = "\n\n")

                // Listeners are replaced on every bind, so a recycled row always reports the
                // record it currently shows.
                itemView.findViewById<Button>(R.id.btn_cancel_class).setOnClickListener {
                    listner.onClickCancelButton(item)
                }

                itemView.findViewById<Button>(R.id.btn_delete_class).setOnClickListener {
                    listner.onClickDeleteButton(item)
                }

                // Visibility is set in both branches so a recycled row never keeps the cancel
                // button's previous state; it is shown only for status ids 1 and 5.
                if (item.trialclassstatusid == 1 || item.trialclassstatusid == 5)
                    itemView.findViewById<Button>(R.id.btn_cancel_class).visibility = View.VISIBLE
                 else
                    itemView.findViewById<Button>(R.id.btn_cancel_class).visibility = View.GONE

                // The student id goes into the page's query string, and the toast appears after
                // startActivity has handed the link to a browser.
                itemView.findViewById<Button>(R.id.btn_class_details).setOnClickListener {
                    val url = "https://portal.example/trial-class-student-summary/?student=${item.studentid}"
                    val webpage: Uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, webpage)
                    it.context.startActivity(intent)
                    Toast.makeText(it.context, "First you need to be logged-in in Browser", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list, which decides what cancelling or deleting a
     * record does.
     */
    interface CallBack {
        fun onClickCancelButton(item: TrailClassListResponse.Result)
        fun onClickDeleteButton(item: TrailClassListResponse.Result)

    }
}
