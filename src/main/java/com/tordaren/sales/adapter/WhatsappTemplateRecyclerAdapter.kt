/*
 * Shows WhatsApp message templates, each row giving its name and its message rendered from HTML,
 * and reports taps through CallBack. Lists arrive through submitList. The diff callback matches no
 * pair, so each submission rebinds every row.
 */
package com.tordaren.sales.adapter

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.remote.WhatsappTemplate

class WhatsappTemplateRecyclerAdapter(val listener: CallBack) :
    ListAdapter<WhatsappTemplate.Template, WhatsappTemplateRecyclerAdapter.WhatsappViewHolder>(
        MyDiffUtils()
    ) {
    /**
     * Returning false for every pair makes DiffUtil treat each submission as all old rows removed
     * and all new ones inserted.
     */
    class MyDiffUtils : DiffUtil.ItemCallback<WhatsappTemplate.Template>() {
        override fun areItemsTheSame(
            oldItem: WhatsappTemplate.Template,
            newItem: WhatsappTemplate.Template
        ): Boolean {
            return false
        }

        override fun areContentsTheSame(
            oldItem: WhatsappTemplate.Template,
            newItem: WhatsappTemplate.Template
        ): Boolean {
            return false
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhatsappViewHolder {
        return WhatsappViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_whatsapp_template, parent, false)
        )
    }

    override fun onBindViewHolder(holder: WhatsappViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class WhatsappViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val template = getItem(position)
            itemView.findViewById<TextView>(R.id.tvTitle).text = template.templateName
            // On API 24 and above the compact mode is passed, which separates block elements with
            // single line breaks. Older versions use the one-argument form.
            val spanned =  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Html.fromHtml(template.message, Html.FROM_HTML_MODE_COMPACT) }else{
            Html.fromHtml(template.message) }
            itemView.findViewById<TextView>(R.id.tvMessage).text = spanned

            // The callback receives the rendered Spanned text rather than the template object,
            // together with the position captured at this bind.
            itemView.setOnClickListener {
                listener.onItemClick(spanned, position)
            }
        }
    }

    interface CallBack {
        fun onItemClick(item: Spanned, position: Int)
    }
}
