/*
 * Shows a counsellor's trial classes in a list and lets the user cancel or delete each entry.
 * Every server call builds a map with an "operation" key and a nested "data" map, then passes it
 * through TrialClassListActivityViewModel to LeadRepo. The activity observes the LiveData that
 * comes back. While each call runs, a non-cancellable progress dialog blocks the screen. A
 * successful cancel or delete calls loadMoreItems again, which shows a new dialog and attaches a
 * new observer to a new LiveData.
 */
package com.tordaren.sales.ui

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.tordaren.sales.R
import com.tordaren.sales.adapter.MyTrialclassAdapter
import com.tordaren.sales.data.local.models.TrailClassListResponse
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref

import kotlinx.android.synthetic.main.activity_trial_list.*

import timber.log.Timber

class TrialClassListActivity : BaseActivity() {


    lateinit var viewModel : TrialClassListActivityViewModel
    lateinit var adapter : MyTrialclassAdapter


    var progressDialog: ProgressDialog? = null
    var isDataLoading: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trial_list)
        // initView must run before loadMoreItems, because the list observer calls
        // adapter.submitList and adapter is lateinit.
        viewModel = ViewModelProviders.of(this).get(TrialClassListActivityViewModel::class.java)
        initView()
        loadMoreItems()




    }


    /**
     * Sends a "list" request with the signed-in user's id as "counsellorcuid". The !! on
     * getSharedPref throws if no shared-preference object is returned.
     */
    fun loadMoreItems() {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show()

        val request = HashMap<String, Any>()
        request.put("operation", "list")

        val data = HashMap<String, Any>()
        data.put("counsellorcuid", getSharedPref()!!.userId)

        request.put("data", data)

        viewModel.loadData(this,request).observe(this, Observer {
            // Either spelling of the status counts as success. A null response falls through to
            // the else branch and shows the toast with "null" as the result.
            if (it?.status == "success" || it?.status == "succes") {
                adapter.submitList(it.result)
            } else {
                Toast.makeText(this, "Error Fetching Trial class : "+it?.result, Toast.LENGTH_LONG).show()
            }
            progressDialog.dismiss()
        })


    }


    /**
     * Asks for a free-text cancellation reason and sends the "cancel" operation for the item's
     * student only after the word check passes.
     */
    fun showCancelReasonDialog(item: TrailClassListResponse.Result){
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Reason of Class cancellation")

        // Set up the input
        val input = EditText(this)
        // Specify the type of input expected
        input.inputType = InputType.TYPE_CLASS_TEXT
        builder.setView(input)
        builder.setCancelable(false);
        // Set up the buttons
        builder.setPositiveButton("OK") { dialog, which ->
            val m_Text = input.text.toString()

            Timber.e("Text $m_Text")
            // Words are counted between runs of whitespace. Fewer than 10 reopens a fresh dialog for
            // the same item, and the typed text is not kept.
            if (m_Text.trim().split(Regex("\\s+")).size < 10) {
                Toast.makeText(this, "Reason at should have at least 10 words!!!", Toast.LENGTH_LONG).show()
                showCancelReasonDialog(item)
                return@setPositiveButton
            }

            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage(getString(R.string.please_wait))
            progressDialog.setCancelable(false)
            progressDialog.show()

            val request = HashMap<String, Any>()
            request.put("operation", "cancel")

            val data = HashMap<String, Any>()
            // The !! throws if the item has no studentid. The same applies in the delete path.
            data.put("student_id", item.studentid!!)
            data.put("cancellation_reason", m_Text)
            request.put("data", data)

            viewModel.cancelTrailClass(this, request).observe(this, Observer {
                // A null response only closes the dialog, and no message is shown.
                if (it == null) {
                    progressDialog.dismiss()
                    return@Observer
                }
                // Unlike the list call, only the exact "success" status counts here. On success
                // the whole list is fetched again rather than the item being removed locally.
                if (it.status == "success") {
                    Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                    progressDialog.dismiss()
                    loadMoreItems()
                } else {
                    Toast.makeText(
                        this,
                        "Error Fetching Trial class : ${it.result}",
                        Toast.LENGTH_LONG
                    ).show()
                    progressDialog.dismiss()
                }
            })
        }
        // Cancel closes the dialog without sending any request.
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }

        builder.show()
    }


    fun initView(){
        val layoutManager = LinearLayoutManager(this)


        // The cancel button opens the reason dialog. The delete button sends "student_delete" at
        // once, without asking for confirmation.
        adapter = MyTrialclassAdapter(this, object : MyTrialclassAdapter.CallBack{
            override fun onClickCancelButton(item: TrailClassListResponse.Result) {
                showCancelReasonDialog(item)
            }

            override fun onClickDeleteButton(item: TrailClassListResponse.Result) {

                val request = HashMap<String, Any>()
                request.put("operation", "student_delete")
                val data = HashMap<String, Any>()
                data.put("student_id", item.studentid!!)
                request.put("data", data)

                val progressDialog = ProgressDialog(this@TrialClassListActivity)
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show()

                viewModel.deleteTrailClass(this@TrialClassListActivity, request).observe(this@TrialClassListActivity, Observer {
                    // A null response only closes the progress dialog. Any other status that is
                    // not "success" shows the returned result in a toast.
                    if (it==null){
                        progressDialog.dismiss()
                        return@Observer
                    }
                    if (it.status == "success") {
                        Toast.makeText(this@TrialClassListActivity, it.message, Toast.LENGTH_LONG).show()
                        progressDialog.dismiss()
                        loadMoreItems()
                    } else {
                        Toast.makeText(
                            this@TrialClassListActivity,
                            "Error Fetching Trial class : ${it.result}",
                            Toast.LENGTH_LONG
                        ).show()
                        progressDialog.dismiss()
                    }
                })




            }



        } )
        // The adapter and layout manager are attached here. Items appear only after loadMoreItems
        // submits a list.
        this.mytrialListView.adapter = adapter


        mytrialListView.layoutManager = layoutManager







    }

}
