/*
 * Lets the user pick a Status from mainList by typing a filter. onCreate builds the views and a
 * StatusRecyclerAdapter that shows the whole list. Each keystroke then resubmits a filtered copy
 * through filterTextWatcher. A row tap passes the item to callback, clears the filter and
 * dismisses the dialog. The watcher is a property set at construction, so it already exists when
 * onCreate attaches it.
 */
package com.tordaren.sales.adapter

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.Status
import timber.log.Timber

class StatusSearchDialog(context: Context, val mainList: ArrayList<Status>?,val callback:CallBack) : Dialog(context), DialogInterface.OnClickListener {

    private var filterText: EditText? = null
    lateinit var list: RecyclerView
    lateinit var adapter: StatusRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_status_search_list)

        // The dialog takes the full width, and its height wraps the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        Timber.e("List of $mainList")
        filterText = findViewById(R.id.EditBox)
        filterText!!.addTextChangedListener(filterTextWatcher)
        list = findViewById(R.id.List)
        adapter = StatusRecyclerAdapter(object :StatusRecyclerAdapter.CallBack{
            override fun onItemClick(item: Status, position: Int) {
                callback.onClicked(item)
                // Clearing the text fires the watcher with an empty query, which resubmits the
                // full mainList before the dialog is dismissed.
                filterText!!.setText("")
                dismiss()
            }

        })
        list.adapter = adapter
        adapter.submitList(mainList)


    }

    private val filterTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The match is a case-insensitive substring test on status using the default locale.
            // For the query "Pen", an item whose status is "pending call" is kept. An empty query
            // restores mainList, and a null mainList submits null, which empties the list.
            if (s.isNotEmpty()) {
                adapter.submitList(mainList?.filter { it.status.toLowerCase().contains(s.toString().toLowerCase()) })
            } else {
                adapter.submitList(mainList)
            }
        }

        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    override fun onStop() {
        super.onStop()
    }

    companion object{
        private const val TAG="BANK LIST"
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {

    }

    interface CallBack{
        fun onClicked(item:Status)
    }
}
