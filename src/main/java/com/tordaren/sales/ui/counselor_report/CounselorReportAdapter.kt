/*
 * Turns a list of daily counselor report records into RecyclerView cards. When a new list arrives,
 * ListAdapter compares it with the old one using DiffUtils on a background thread and updates only
 * the rows that changed. onCreateViewHolder inflates item_counselor_report, and onBindViewHolder
 * passes the record at that position to ReportViewHolder.bind, which writes each figure into its
 * TextView.
 */
package com.tordaren.sales.ui.counselor_report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.data.remote.CounselorReportDatum

/**
 * One card per day of the report. A figure the server left out shows as "-".
 */
class CounselorReportAdapter :
    ListAdapter<CounselorReportDatum, CounselorReportAdapter.ReportViewHolder>(DiffUtils()) {

    class DiffUtils : DiffUtil.ItemCallback<CounselorReportDatum>() {
        override fun areItemsTheSame(oldItem: CounselorReportDatum, newItem: CounselorReportDatum): Boolean {
            // A row's identity is its date alone. If a new list has a record with the same date
            // but other figures, that row is rebound in place rather than removed and inserted.
            return oldItem.date == newItem.date
        }

        override fun areContentsTheSame(oldItem: CounselorReportDatum, newItem: CounselorReportDatum): Boolean {
            // Compares whole records with equals. Only when this returns false is the row rebound.
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself. Passing parent
        // still gives the inflated root its layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_counselor_report, parent, false)
        return ReportViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Keeps no view references: every field is looked up by id on each bind.
     */
    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private fun show(id: Int, value: Any?) {
            // The !! throws if the layout lacks the id. A value shows through toString, so 7.5
            // shows as "7.5", and null shows as "-".
            itemView.findViewById<TextView>(id)!!.text = value?.toString() ?: "-"
        }

        /**
         * Every field is written on every bind, so a recycled card never keeps a figure from the
         * record it showed before.
         */
        fun bind(item: CounselorReportDatum) {
            show(R.id.tv_date, item.date)
            show(R.id.tv_start_time, item.startTime)
            show(R.id.tv_end_time, item.endTime)
            show(R.id.tv_first_lead_time, item.firstLeadTime)
            show(R.id.tv_last_lead_time, item.lastLeadTime)
            show(R.id.tv_working_hours, item.workingHours)
            show(R.id.tv_payable_hours, item.payableHours)
            show(R.id.tv_total_talktime, item.totalTalktime)
            show(R.id.tv_total_leads, item.totalLeads)
            show(R.id.tv_followups, item.followups)
            show(R.id.tv_new_followups, item.newFollowups)
            show(R.id.tv_demos, item.demos)
            show(R.id.tv_demos_confirmed, item.demosConfirmed)
            show(R.id.tv_demo_present, item.demoPresent)
            show(R.id.tv_new_confirmed_trial_class, item.newConfirmedTrialClass)
            show(R.id.tv_trial_class_first_present, item.trialClassFirstPresent)
            show(R.id.tv_sale, item.sale)
            show(R.id.tv_expected_sales, item.expectedSales)
            show(R.id.tv_percentage, item.percentage)
        }
    }
}
