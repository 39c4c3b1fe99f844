/*
 * Pre-fills name, email and phone from the serialized lead in the intent, then fills three chained
 * spinners. Brands load at once, picking a brand loads its courses, and picking a course loads its
 * trial packages. Every spinner keeps a hint row at position 0, and picking a parent resets the
 * lists below it. Create order sends the chosen package id with the form fields through
 * DemoFormActivityViewModel. When the server answers success, it forwards the lead, the returned
 * student and package ids and the contact fields to the scheduling screen, then closes.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref

import kotlinx.android.synthetic.main.activity_trial_create_order_form.*

/**
 * Creates the trial order (a student with its trial package) for the lead, then opens
 * TrialScheduleFormActivity for the new student.
 */
class TrialCreateOrderFormActivity : BaseActivity() {
    lateinit var viewMdoel: DemoFormActivityViewModel
    private var lead: Lead? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trial_create_order_form)
        // A lead_model extra of this Lead type must be present.
        lead = intent.extras?.getSerializable("lead_model") as Lead
        viewMdoel = ViewModelProviders.of(this).get(DemoFormActivityViewModel::class.java)
        et_name.setText(lead?.name)
        et_email.setText(lead?.email)
        et_phone.setText(lead?.mobileNumber)
        // Only the hint row shows until the brands arrive.
        setList(spinner_brands, "Select Brand", listOf())
        // Brands come as "<id>_<name>" and are shown by name; courses and packages as "<id>_<name>".
        viewMdoel.getAllBrands(this).observe(this, Observer {
            // Example: "7_Alpha" is shown as "Alpha".
            if (it?.status == 1) setList(spinner_brands, "Select Brand", it.brands.map { it.split("_")[1] })
        })
        onPick(spinner_brands) {
            // Courses and packages are cleared first, so a package left from an earlier brand
            // can't be submitted.
            setList(et_course_pitched, "Select Course", listOf())
            setList(et_trial_pkg, "Select Package", listOf())
            // The brand is passed as its shown name, since the id part was dropped when the list
            // was built.
            viewMdoel.getBrandCourses(this, it).observe(this, Observer {
                if (it?.status == 1) setList(et_course_pitched, "Select Course", it.packages)
            })
        }
        onPick(et_course_pitched) {
            setList(et_trial_pkg, "Select Package", listOf())
            // Example: picking "12_Advanced" requests the trial packages of course 12.
            viewMdoel.getCoursePackagesTrial(this, it.split("_")[0].toInt()).observe(this, Observer {
                if (it?.status == 1) setList(et_trial_pkg, "Select Package", it.packages)
            })
        }
        createOrderBtn.setOnClickListener {
            createOrder()
        }
        backIv.setOnClickListener {
            finish()
        }
    }

    private fun setList(spinner: Spinner, hint: String, items: List<String>) {
        // The hint goes first, so real items start at position 1, and onPick and createOrder treat
        // position 0 as nothing chosen.
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listOf(hint) + items)
    }

    /** Runs block with the picked item; the hint row at 0 is skipped. */
    private fun onPick(spinner: Spinner, block: (String) -> Unit) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Setting an adapter selects position 0 and fires this listener; the position
                // check keeps that from loading anything.
                if (position > 0) block(spinner.selectedItem.toString())
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    fun createOrder() {
        // Position 0 is the hint, so this also blocks an order while packages are still loading.
        if (et_trial_pkg.selectedItemPosition <= 0) {
            Toast.makeText(this, "Please Select the trial package", Toast.LENGTH_LONG).show()
            return
        }
        val dialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.please_wait))
        // Not cancelable, so the user can't send a second order while this one is pending; it
        // closes only when the answer arrives.
        dialog.setCancelable(false)
        dialog.show()
        // Body shape: {"operation": "create-order", "data": {lead_id, user_id, package_id, name,
        // email, phone}}; the answer carries the new student_id and its package_id.
        val data = HashMap<String, Any?>()
        data["operation"] = "create-order"
        data["data"] = hashMapOf(
            "lead_id" to lead?.leadId,
            "user_id" to getSharedPref()?.userId,
            "package_id" to et_trial_pkg.selectedItem.toString().split("_")[0],
            "name" to et_name.text.toString(),
            "email" to et_email.text.toString(),
            "phone" to et_phone.text.toString()
        )
        // Success here is the string "success", unlike the numeric status the other calls check.
        viewMdoel.createTrailOrder(this, data).observe(this, Observer {
            dialog.dismiss()
            if (it?.status == "success") {
                startActivity(
                    Intent(this, TrialScheduleFormActivity::class.java).putExtra("lead_model", lead)
                        .putExtra("student_id", it.studentId).putExtra("package_id", it.packageId)
                        .putExtra("name", et_name.text.toString()).putExtra("email", et_email.text.toString())
                        .putExtra("phone", et_phone.text.toString())
                )
                // Finishing removes this form, so back from scheduling skips it.
                finish()
            } else {
                // A null answer or missing message falls back to a fixed text.
                Toast.makeText(this, it?.message ?: "Error creating the trial order", Toast.LENGTH_LONG).show()
            }
        })
    }
}
