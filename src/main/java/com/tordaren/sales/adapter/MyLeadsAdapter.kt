/*
 * Shows Lead records as rows in a RecyclerView, filling each row's text and tints from one Lead
 * and passing taps to a CallBack. New lists arrive through ListAdapter, which uses DiffUtils to
 * work out which rows changed and need a fresh bind. The host context changes behaviour: in a
 * SearchActivity, leads whose ownerId differs from sharedPref's userId get an accent tint and a
 * toast on tap instead of a callback, and leads with no owner show an edit button that opens a web
 * page. In any other context, every tap goes to the CallBack.
 */
package com.tordaren.sales.adapter

import android.annotation.SuppressLint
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.ui.SearchActivity
import com.tordaren.sales.ui.base.sharedPref
import com.tordaren.sales.utility.DateUtils
import kotlinx.android.synthetic.main.item_lead_list.view.*

class MyLeadsAdapter (private val context: Context, val listner: CallBack) : ListAdapter<Lead, RecyclerView.ViewHolder>(DiffUtils()) {

    // Only one layout and one holder type are created, so the cast in onBindViewHolder always
    // succeeds.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's LayoutParams take effect.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lead_list, parent, false)
        return LeadViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LeadViewHolder).bind(position)
    }

    // Reads the Lead through getItem(position) on each bind, and inside the click handler at the
    // row's current position, so the click sees the list as it is when tapped.
    inner class LeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Sets text, tints, the click handler and edit-button visibility for the row at position.
         * Every branch below sets a tint and a visibility, so nothing from a recycled row's
         * previous lead carries over. item_demostatus is left out of the blanking because it
         * always gets either the status or "-".
         */
        @SuppressLint("RestrictedApi")
        fun bind(position: Int) {
            // The lead captured here is reused later by the edit button's handler, so that handler
            // opens the lead bound now, not the one at the row's position when tapped.
            var item = getItem(position)
            item?.let {
                // A recycled row starts blank, so a field this lead lacks shows none of the last lead's text.
                listOf(itemView.item_name, itemView.item_email, itemView.item_phone, itemView.item_notes, itemView.item_source,
                    itemView.item_last_modi_date, itemView.item_followdate, itemView.item_status).forEach { it.text = "" }
                // TextUtils.isEmpty is true for both null and "", so either value leaves the
                // blanked field empty.
                if (!TextUtils.isEmpty(item.name)) {
                    itemView.item_name.text = item.name
                }
                if (!TextUtils.isEmpty(item.email)) {
                    itemView.item_email.text = item.email
                }
                if (!TextUtils.isEmpty(item.mobileNumber)) {
                    itemView.item_phone.text = item.mobileNumber
                }
                if (!TextUtils.isEmpty(item.notes)) {
                    itemView.item_notes.text = item.notes
                }
                if (!TextUtils.isEmpty(item.demoStatus)) {
                    itemView.item_demostatus.text = item.demoStatus
                } else {
                    itemView.item_demostatus.setText("-")
                }
                if (!TextUtils.isEmpty(item.source)) {
                    itemView.item_source.text = item.source
                }
                // This field shows parts of modifiedAt, but followUpDate and followUpTime decide
                // which parts appear: a value of "None", in any letter case, drops that part. If
                // both parts are dropped, the field reads "None". If modifiedAt is empty, the
                // field stays blank.
                if (!TextUtils.isEmpty(item.modifiedAt)) {

                    var followtime = ""
                    if (!item.followUpDate.equals("None", ignoreCase = true)) {
                        followtime = DateUtils.getFollowUpDate(item.modifiedAt)
                    }
                    if (!item.followUpTime.equals("None", ignoreCase = true)) {
                        followtime = followtime + "," + DateUtils.getFollowUpTime(item.modifiedAt)
                    }

                    if ((!TextUtils.isEmpty(followtime))) {
                        itemView.item_last_modi_date.text = followtime
                    } else {
                        itemView.item_last_modi_date.text = "None"
                    }
                }

                // Built only when both follow-up values are non-empty; otherwise the field keeps
                // its blank. Each value is formatted on its own and joined as date,time. For
                // example, date "None" with a real time gives "," followed by the time, and both
                // "None" gives "None".
                if ((!TextUtils.isEmpty(item.followUpDate)) && (!TextUtils.isEmpty(item.followUpTime))) {
                    var followtime = ""
                    if (!item.followUpDate.equals("None", ignoreCase = true)) {
                        followtime = DateUtils.getFollowUpDate(item.followUpDate)
                    }
                    if (!item.followUpTime.equals("None", ignoreCase = true)) {
                        followtime = followtime + "," + DateUtils.getFollowUpTime(item.followUpTime)
                    }

                    if ((!TextUtils.isEmpty(followtime))) {
                        itemView.item_followdate.text = followtime
                    } else {
                        itemView.item_followdate.text = "None"
                    }
                }
                if (!TextUtils.isEmpty(item.leadStatus)) {
                    itemView.item_status.text = item.leadStatus
                }
                if (!TextUtils.isEmpty(item.source)) {
                    itemView.item_source.text = item.source
                }
            }

            // Leads owned by another user are tinted when listed in search
            if (getItem(position).ownerId != sharedPref?.userId && context is SearchActivity) {
                // The same nine views are tinted in each of the three branches, so a view added to
                // the row needs a line in all three.
                itemView.item_name.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_email.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_phone.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_followdate.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_status.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_demostatus.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_source.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_last_modi_date.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
                itemView.item_notes.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
            } else {
                // demoPending is forced with !!, so a Lead with null demoPending throws here
                // whenever it reaches this branch.
                if (item.demoPending!!) {
                    itemView.item_name.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_email.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_phone.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_followdate.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_status.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_demostatus.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_source.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_last_modi_date.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                    itemView.item_notes.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.dial_leads_text_backgruond_color_red)
                } else {
                    // The white tint resets rows that held a red or accent tint before they were
                    // recycled.
                    itemView.item_name.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_email.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_phone.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_followdate.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_status.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_demostatus.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_source.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_last_modi_date.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                    itemView.item_notes.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.mdtp_white)
                }
            }

            // Each bind installs a new listener, replacing the one from the row's previous lead.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        // The lead is looked up by bindingAdapterPosition at tap time. If the row
                        // has been removed and has no position, that value is -1, getItem throws,
                        // and the catch below swallows it, so the tap does nothing. The ownership
                        // test matches the tint test, so accent-tinted rows are the ones that
                        // toast.
                        if (getItem(bindingAdapterPosition).ownerId != sharedPref?.userId && context is SearchActivity) {
                            Toast.makeText(v?.context, "This lead is not in your ownership", Toast.LENGTH_SHORT).show()
                        } else {
                            // Only leads that pass the ownership test reach the CallBack, with the
                            // position and Lead as they are at the moment of the tap.
                            listner.onItemClicked(bindingAdapterPosition, getItem(bindingAdapterPosition))
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })

            // The button shows only for leads with no owner when listed in a SearchActivity. The
            // GONE branch is needed because a recycled holder may still show the button from an
            // earlier lead.
            if (getItem(position).ownerId == null && context is SearchActivity) {
                itemView.editLeadButton.visibility = View.VISIBLE
                itemView.editLeadButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The lead's id goes into the URL path; item!! relies on getItem having
                        // returned a lead at bind time.
                        val url = "https://sales.example/edit-lead/" + item!!.leadId + "/"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        v?.context!!.startActivity(intent)
                        Toast.makeText(v?.context, "First you need to be logged-in in Browser", Toast.LENGTH_LONG).show()
                    }
                })
            } else {
                itemView.editLeadButton.visibility = View.GONE
            }
        }
    }

    // Rows count as the same item when leadId matches. Their contents count as unchanged when the
    // whole Lead is equal.
    class DiffUtils : DiffUtil.ItemCallback<Lead>() {
        /**
         * A matching leadId makes ListAdapter treat an edited lead as the same row, updating it in
         * place rather than removing and inserting it.
         */
        override fun areItemsTheSame(oldItem: Lead, newItem: Lead): Boolean {
            return oldItem.leadId == newItem.leadId
        }

        @SuppressLint("RestrictedApi")
        override fun areContentsTheSame(oldItem: Lead, newItem: Lead): Boolean {
            // When leadIds match but this returns false, ListAdapter rebinds that row, redrawing
            // all its fields and tints.
            return oldItem == newItem
        }
    }

    // Implemented by the host to receive taps. The position is bindingAdapterPosition at tap time,
    // so it matches the list on screen then, not at bind time.
    interface CallBack {
        fun onItemClicked(position: Int, item: Lead)
    }
}
