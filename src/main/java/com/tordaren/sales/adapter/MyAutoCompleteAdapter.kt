/*
 * Backs a filterable list of strings in which each row shows one string with the typed text
 * highlighted. The Filter from getFilter does the searching: performFiltering keeps the strings
 * that contain the constraint, ignoring case, and records the lowered constraint in searchString.
 * publishResults then swaps _items for the matches and refreshes the list. getView reads both
 * _items and searchString, so the highlight follows the last filter pass that matched. tempList
 * holds the first list seen, so each new filter searches the full starting set rather than the
 * previous matches.
 */
package com.tordaren.sales.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tordaren.sales.R

import java.util.Locale

import timber.log.Timber

class MyAutoCompleteAdapter (
     private val context: Context,
     resource: Int,
     private var _items: ArrayList<String>? = ArrayList()
) : BaseAdapter(), Filterable {


    /**
     * Lowered constraint from the last filter pass that found at least one match; it starts empty,
     * and getView highlights its first occurrence.
     */
    private var searchString:String=""
    /**
     * Taken from _items on the first filter pass; publishResults later points _items at a new
     * list, so this keeps referring to the original strings.
     */
    private var tempList: ArrayList<String>? = null

    override fun getCount(): Int {
        // A null list counts as empty, so nothing is drawn.
        return _items?.size ?: 0
    }

    override fun getItem(position: Int): String {
        // Relies on _items being non-null; callers only ask for positions below getCount.
        return _items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated on every call; convertView is not reused.
        val view= LayoutInflater.from(context).inflate(R.layout.child_lead_status_layout,parent,false)
        val textView=view.findViewById<TextView>(R.id.tvText)
        val text=_items!![position]
        val textLower = text.lowercase(Locale.getDefault())
        // Matching is done on the lowered text, but the span goes on the original text at the same
        // indexes; for example, "ab" in "Cabin" gives start 1 and end 3, so "ab" is coloured and
        // bolded.
        if (textLower.contains(searchString)){
            val indexOfTypedText = textLower.indexOf(searchString)
            val endOfTypedText = indexOfTypedText + searchString.length
            val sb = Spannable.Factory.getInstance().newSpannable(text)
            sb.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.mail_background_normal_color)),
                indexOfTypedText,
                endOfTypedText,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // set some other styles on the indexes if needed
            sb.setSpan(
                StyleSpan(Typeface.BOLD),
                indexOfTypedText,
                endOfTypedText,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            textView.setText(sb, TextView.BufferType.SPANNABLE)
        }else{
            textView.text=text
        }
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val oReturn = FilterResults()
                val results: MutableList<String> = ArrayList()
                Timber.e("filter - $constraint")
                try {
                    // Only the first pass copies the reference; later passes keep searching this
                    // full list.
                    if (tempList == null) tempList = _items
                    if (constraint != null) {
                        try {
                            if (tempList != null && tempList!!.size > 0) {
                                for (contact in tempList!!) {

                                    if (contact.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))) {
                                        results.add(contact)
                                        searchString=constraint.toString().lowercase(Locale.getDefault())
                                    }

                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A null constraint leaves values unset, so publishResults keeps the
                        // current items and only refreshes.
                        oReturn.values = results
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return oReturn
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                // Null values mean no filtering took place, so _items stays as it is.
                if (results?.values != null) {
                    _items = results?.values as ArrayList<String>
                }
                notifyDataSetChanged()
            }
        }
    }
}
