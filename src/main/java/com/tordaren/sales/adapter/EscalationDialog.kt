/*
 * Asks for an escalation status and a TTC value for one lead and hands them to the caller's
 * CallBack. onCreate sets the layout, widens the window, and wires the submit button, which either
 * reports the two texts or shows a toast.
 */
package com.tordaren.sales.adapter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.Lead

class EscalationDialog(context: Context, var lead: Lead, val callback: CallBack) : Dialog(context) {

    lateinit var adapter: StatusRecyclerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_esclation)
        // Applied after setContentView so the dialog spans the parent's width while its height
        // follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // Both fields must be non-empty; isNotEmpty does not trim, so whitespace alone passes.
            if (findViewById<EditText>(R.id.etEscStatus).text.isNotEmpty() && findViewById<EditText>(
                    R.id.etEscTTC
                ).text.isNotEmpty()
            ) {
                // The dialog is dismissed before the callback, and the texts are read from its
                // views afterwards.
                this.dismiss()
                callback.onClicked(findViewById<EditText>(R.id.etEscStatus).text.toString(),
                    findViewById<EditText>(R.id.etEscTTC).text.toString() , "${lead.leadId}")
            }
            else {
          Toast.makeText(context, "All the details are mandatory!!!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Receives the status text, the TTC text and the lead id rendered as a string.
     */
    interface CallBack {
        fun onClicked(reson: String, ttc: String, leadId: String)
    }
}
