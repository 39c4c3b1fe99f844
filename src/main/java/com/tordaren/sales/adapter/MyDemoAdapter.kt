/*
 * Shows demo records in a RecyclerView through ListAdapter, which diffs each submitted list with
 * DiffUtils and rebinds only the rows that changed. Every row is a LeadViewHolder whose bind reads
 * the DemoItem at its position and clears the text fields a demo may lack. It then fills in name,
 * contacts, teacher details, notes, status, package and the created and modified timestamps.
 * Teacher call and WhatsApp icons appear only when a teacher phone is present. Tapping them starts
 * a phone call or passes the number to CommonUtils.
 */
package com.tordaren.sales.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.data.remote.DemoItem
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.utility.CommonUtils
import com.tordaren.sales.utility.DateUtils

class MyDemoAdapter(private val context: Context , val listner : CallBack) : ListAdapter<DemoItem,RecyclerView.ViewHolder>(DiffUtils())  {


    /**
     * ListAdapter treats two items as the same entry only when they are fully equal, and as having
     * equal contents when their demoId values match; the old item's demoId must be non-null, or
     * the !! throws.
     */
    class DiffUtils : DiffUtil.ItemCallback<DemoItem>() {
        override fun areItemsTheSame(oldItem: DemoItem, newItem: DemoItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DemoItem, newItem: DemoItem): Boolean {
            return oldItem.demoId!! == newItem.demoId
        }
    }

    /**
     * Receiver for a row selection, given the adapter position and a Lead.
     */
    interface CallBack{
        fun onItemClicked(position:Int, item: Lead)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_demo_list,parent, false)
        return LeadViewHolder(view)
    }

    /**
     * onCreateViewHolder only ever builds LeadViewHolder, so this cast holds for every row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LeadViewHolder).bind(position)
    }

    inner class LeadViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            // Reads from the list most recently submitted to ListAdapter, so the position must
            // come from the current bind.
            val item = getItem(position)
            if (item != null) {
                // A recycled row starts blank, so a field this demo lacks shows none of the last demo's text.
                listOf(R.id.item_name, R.id.item_phone, R.id.item_email, R.id.item_notes, R.id.item_last_create_date,
                    R.id.item_last_modi_date).forEach { itemView.findViewById<TextView>(it).text = "" }
                if (!TextUtils.isEmpty(item.name)) {
                    itemView.findViewById<TextView>(R.id.item_name).text = item.name
                }
                if (!TextUtils.isEmpty(item.mobileNumber)) {
                    itemView.findViewById<TextView>(R.id.item_phone).text = item.mobileNumber
                }
                if (!TextUtils.isEmpty(item.email)) {
                    itemView.findViewById<TextView>(R.id.item_email).text = item.email
                }
                // With both teacher fields empty the text is "\n\n", which trims to blank and
                // shows "-"; otherwise email and phone are shown separated by a blank line.
                val teacherDetails = item.teachersEmail + "\n\n" + item.teachersPhone
                itemView.findViewById<TextView>(R.id.item_teacher).text =
                    if (teacherDetails.trim().isBlank()) "-" else teacherDetails

                // A null or blank phone hides both contact icons, so their listeners cannot be
                // reached for that row.
                if (item.teachersPhone.isNullOrBlank()) {
                    itemView.findViewById<ImageView>(R.id.iv_demo_teacher_call).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_demo_teacher_whatsapp).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_demo_teacher_call).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_demo_teacher_whatsapp).visibility =
                        View.VISIBLE
                }

                // ACTION_CALL dials straight away rather than opening the dialer, which on Android
                // needs the CALL_PHONE permission to have been granted.
                itemView.findViewById<ImageView>(R.id.iv_demo_teacher_call).setOnClickListener {
                    val intentCall = Intent(Intent.ACTION_CALL, Uri.fromParts("tel", item.teachersPhone, null))
                    itemView.context.startActivity(intentCall)
                }
                itemView.findViewById<ImageView>(R.id.iv_demo_teacher_whatsapp).setOnClickListener {
                    // The empty string is passed as the message text, so only the number goes to
                    // CommonUtils.
                    CommonUtils.sendWhatsAppNow1(itemView.context, item.teachersPhone, "")
                }


                if (!TextUtils.isEmpty(item.name)) {
                    itemView.findViewById<TextView>(R.id.item_name).text = item.name
                }

                if (!TextUtils.isEmpty(item.email)) {
                    itemView.findViewById<TextView>(R.id.item_email).text = item.email
                }

                if (!TextUtils.isEmpty(item.mobileNumber)) {
                    itemView.findViewById<TextView>(R.id.item_phone).text =
                        item.mobileNumber
                }

                // Notes were cleared above, so a demo without remarks shows an empty notes field.
                if (!TextUtils.isEmpty(item.remarks)) {
                    itemView.findViewById<TextView>(R.id.item_notes).text =
                        item.remarks
                }

                // Status and package always get a value, either the data or "-", which is why they
                // need no clearing at the top of bind.
                if (!TextUtils.isEmpty(item.demoStatus)) {
                    itemView.findViewById<TextView>(R.id.item_demostatus).text =  item.demoStatus
                }else {
                    itemView.findViewById<TextView>(R.id.item_demostatus).text = "-"
                }

                if (!TextUtils.isEmpty(item.`package`)) {
                    itemView.findViewById<TextView>(R.id.item_package).text =  item.`package`
                }else {
                    itemView.findViewById<TextView>(R.id.item_package).text = "-"
                }

                if (!TextUtils.isEmpty(item.createdAt)) {

                    // The string "None", in any case, marks a missing date and becomes empty, so
                    // the row shows the literal "None". Any other value is shown as DateUtils date
                    // and time joined by a comma, for example "date,time". An empty createdAt
                    // leaves the view blank.
                    val date = (if (!item.createdAt.equals("None", ignoreCase = true)) {
                        DateUtils.getFollowUpDate(item.createdAt)+ "," + DateUtils.getFollowUpTime(item.createdAt)
                    } else {
                        ""
                    })

                    if (!TextUtils.isEmpty(date)){
                        itemView.findViewById<TextView>(R.id.item_last_create_date).text =  date

                    }else{
                        itemView.findViewById<TextView>(R.id.item_last_create_date).text =  "None"
                    }
                }

                // Same rule as createdAt, applied to the last-modified field: "None" shows as
                // "None", any other value shows as date and time joined by a comma, and an empty
                // value leaves the field blank.
                if (!TextUtils.isEmpty(item.modifiedAt)) {
                    val date = (if (!item.modifiedAt.equals("None", ignoreCase = true)) {
                        DateUtils.getFollowUpDate(item.modifiedAt) + "," + DateUtils.getFollowUpTime(
                            item.modifiedAt
                        )
                    } else {
                        ""
                    })
                    if (!TextUtils.isEmpty(date)){
                        itemView.findViewById<TextView>(R.id.item_last_modi_date).text =  date
                    }else{
                        itemView.findViewById<TextView>(R.id.item_last_modi_date).text =  "None"
                    }
                }

            }
            // Runs for every row, even one with a null item; setting a listener makes the row
            // clickable, and this one does nothing when the row is tapped.
            itemView.setOnClickListener {
            }
        }

    }

}
