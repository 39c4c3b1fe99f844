/*
 * Collects what is needed to book a trial class for a lead: contact details are prefilled from a
 * Lead passed in the intent, and the user picks a time slot, a days pattern, a language and a
 * start date. onCreate reads the extras, builds the three hint-first spinners and wires the
 * buttons. "Check availability" validates the form, asks the view model for trainers and fills the
 * teacher spinner with the result. Every selection event on slot, days or language, and every
 * picked date, resets the teacher spinner to its hint alone, so teachers must be fetched again
 * after the criteria change. The create button checks the teacher choice and posts a nested map
 * through the same view model; across the spinners, position 0 is a grey, unselectable hint that
 * the validators treat as "nothing chosen".
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerRequest
import com.tordaren.sales.ui.base.BaseActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_trail_schedule_form.*

import timber.log.Timber

/**
 * Implements OnDateSetListener so the date picker shown by showDateDialog calls back into
 * onDateSet on this activity.
 */
class TrialScheduleFormActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    /**
     * Assigned in onCreate before any listener can fire; both network calls go through it and
     * return LiveData observed with this activity as lifecycle owner.
     */
    lateinit var viewMdoel: DemoFormActivityViewModel
    private var lead: Lead? = null
    private var student_id: String? = null
    private var package_id: String? = null
    private var name: String? = null
    private var email: String? = null
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trail_schedule_form)
        // The Lead is read as a Serializable under "lead_model"; its name, email and mobile
        // number, not the separate name/email/phone extras, are what prefill the form below.
        lead = intent.extras?.getSerializable("lead_model") as Lead
        // student_id goes into the schedule request; package_id is turned into an Int for the
        // availability query.
        student_id = intent.extras?.getString("student_id")
        package_id = intent.extras?.getString("package_id")
        name = intent.extras?.getString("name")
        email = intent.extras?.getString("email")
        phone = intent.extras?.getString("phone")
        viewMdoel = ViewModelProviders.of(this).get(DemoFormActivityViewModel::class.java)
        // Spinners are built before the text fields are filled; each spinner installs a listener
        // that clears the teacher list on selection.
        setDaysList()
        setLanguageList()
        setTimeSlotList()
        // This block only ever switches fields on, never off: the name field becomes editable when
        // the lead has no name.
        if(lead?.name.isNullOrEmpty()){
            et_name.isEnabled = true
        }
        et_name.setText(lead?.name)
        // Email becomes editable when it is missing or fails the Patterns.EMAIL_ADDRESS check, so
        // a stored value such as "abc@" can be corrected.
        if(lead?.email.isNullOrEmpty()){
            et_email.isEnabled = true
        }else{
            if(!isValidEmail(lead?.email)){
                et_email.isEnabled = true
            }
        }
        et_email.setText(lead?.email)
        if(lead?.mobileNumber.isNullOrEmpty()){
            et_phone.isEnabled = true
        }
        et_phone.setText(lead?.mobileNumber)
        checkTeacherAvailablity.setOnClickListener {
            if(checkTeacherAvailablityValidation()){
                // The progress dialog cannot be cancelled by the user; it is dismissed inside the
                // observer once a response arrives, whatever its status.
                val dialog = ProgressDialog(this)
                dialog.setMessage(getString(R.string.please_wait))
                dialog.setCancelable(false)
                dialog.show()
                // The query sends the package id as an Int, the slot label verbatim (for example
                // "07:30 AM"), the days label converted to day numbers (for example "Weekends"
                // becomes "6~7") and the language label as shown.
                viewMdoel.getTrainerAvalList(this, package_id!!.toInt(),
                        et_time_slot.selectedItem.toString(),
                        getDaysValueFromSelectedDay(spinner_days.selectedItem.toString()),
                        spinner_language.selectedItem.toString()).observe(this, Observer {
                    if(it.status == "success"){
                        if(it.all.isNullOrEmpty()){
                            Toast.makeText(this, "No trainer available on selected slot", Toast.LENGTH_LONG).show()
                        }
                        // Each trainer becomes "email|(Rating:r)|(active students:n)";
                        // scheduleTrialClass splits the chosen entry on "|" and keeps part 0, so
                        // the email must stay first in this format.
                        setTeacherList(ArrayList(it.all.map { "${it.email}|(Rating:${it.rating})|(active students:${it.activeStudents})"}))
                        // With at least one trainer, focusing and clicking the spinner opens its
                        // list so the user can pick right away.
                        if(!it.all.isNullOrEmpty()){
                            et_teacher_name.requestFocus()
                            et_teacher_name.performClick()
                        }
                    }else{
                        Toast.makeText(this, "Error : Not teacher available", Toast.LENGTH_LONG).show()
                    }
                    dialog.dismiss()
                })
            }
        }
        // The tag "demo_date" is read back from view.tag in onDateSet to decide which field
        // receives the date.
        et_demo_class_date.setOnClickListener {
            showDateDialog("demo_date")
        }
        createTrailBtn.setOnClickListener {
            scheduleTrialClass()
        }
        backIv.setOnClickListener {
            finish()
        }
    }

    private fun showDateDialog(tag: String) {
        val currentTime = Calendar.getInstance()
        // The picker opens on today, and setMinDate with the same Calendar keeps earlier days from
        // being chosen.
        val dpd = DatePickerDialog.newInstance(this, currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DAY_OF_MONTH))
        dpd.setMinDate(currentTime)
        dpd.accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        dpd.show(fragmentManager, tag)
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears;
     * Toast.show returns Unit, and .let { false } just turns that call into a false return.
     * isNullOrBlank makes whitespace-only text count as missing, and spinner position 0 is the
     * hint.
     */
    fun checkTeacherAvailablityValidation(): Boolean{
        if(et_name.text.isNullOrBlank()){
            return Toast.makeText(this, "Please Enter the name", Toast.LENGTH_LONG).show().let {
                false
            }
        }
        if(et_email.text.isNullOrBlank()){
            return Toast.makeText(this, "Please Enter the email id", Toast.LENGTH_LONG).show().let {
                false
            }
        }
        if(et_phone.text.isNullOrBlank()){
            return Toast.makeText(this, "Please Enter the phone number", Toast.LENGTH_LONG).show().let {
                false
            }
        }
        if(et_time_slot.selectedItemPosition == 0){
            return Toast.makeText(this, "Please Select the Class timing", Toast.LENGTH_LONG).show().let {
                false
            }
        }
        if(spinner_days.selectedItemPosition == 0){
            return Toast.makeText(this, "Please Select Days of class", Toast.LENGTH_LONG).show().let {
                false
            }
        }
        if(spinner_language.selectedItemPosition == 0){
            return Toast.makeText(this, "Please Select the language", Toast.LENGTH_LONG).show().let {
                false
            }
        }
        // The date field is filled only by onDateSet, so empty text means no date has been picked
        // yet.
        if(et_demo_class_date.text.length == 0){
            return Toast.makeText(this, "Please Select the class date", Toast.LENGTH_LONG).show().let {
                false
            }
        }
        return true
    }

    /**
     * TextUtils.isEmpty rejects null and "" before the email pattern is applied.
     */
    fun isValidEmail(editable: String?): Boolean {
        return !TextUtils.isEmpty(editable) && Patterns.EMAIL_ADDRESS.matcher(editable).matches()
    }

    /**
     * Mutates the list it is given: the hint goes to index 0, and the first "" entry, if any, is
     * removed. Passing an empty list leaves only the hint, which puts the selection back on
     * position 0 so validateCreateTrial fails until availability is checked again. A new adapter
     * replaces the old one on every call.
     */
    fun setTeacherList(it: ArrayList<String>) {
        it.add(0, "Select Teacher")
        it.remove("")
        et_teacher_name.adapter = object : ArrayAdapter<String>(this@TrialScheduleFormActivity, android.R.layout.simple_list_item_1, it) {

            // Returning false for position 0 makes the hint row unselectable in the dropdown.
            override fun isEnabled(position: Int): Boolean {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0
            }

            override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
            ): View {
                // The cast to TextView holds because the root of
                // android.R.layout.simple_list_item_1 is a TextView.
                val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                //set the color of first item in the drop down list to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }

            // getView styles the collapsed spinner, so the hint also shows grey while nothing is
            // chosen.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup):  View {
                val view: TextView = super.getView(position, convertView, parent) as TextView
                //set the color of the first item to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }
        }
    }

    /**
     * After the hint come 39 half-hour labels from "07 AM" through "02 AM"; the chosen label is
     * sent unchanged in both the availability query and the schedule request.
     */
    fun setTimeSlotList(){
        val slotsList = arrayListOf("Select Demo time slot", "07 AM", "07:30 AM", "08 AM", "08:30 AM", "09 AM", "09:30 AM", "10 AM", "10:30 AM", "11 AM", "11:30 AM", "12 PM", "12:30 PM", "01 PM", "01:30 PM", "02 PM", "02:30 PM", "03 PM", "03:30 PM", "04 PM", "04:30 PM", "05 PM", "05:30 PM", "06 PM", "06:30 PM", "07 PM", "07:30 PM", "08 PM", "08:30 PM", "09 PM", "09:30 PM", "10 PM", "10:30 PM", "11 PM", "11:30 PM", "12 AM", "12:30 AM", "01 AM", "01:30 AM", "02 AM")
        et_time_slot.adapter = object : ArrayAdapter<String>(this@TrialScheduleFormActivity, android.R.layout.simple_list_item_1, slotsList) {

            override fun isEnabled(position: Int): Boolean {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0
            }

            override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
            ): View {
                val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                //set the color of first item in the drop down list to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup):  View {
                val view: TextView = super.getView(position, convertView, parent) as TextView
                //set the color of the first item to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }
        }
        // Any slot selection clears the teachers, since a fetched list applies only to the slot it
        // was fetched for.
        et_time_slot.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setTeacherList(ArrayList())
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    /**
     * Turns a days label into "~"-separated day numbers, for example "Odd Days" gives "1~3~5"; the
     * labels must match setDaysList exactly, and any other text, the hint included, gives "". The
     * chosen label is logged at error level through Timber.
     */
    fun getDaysValueFromSelectedDay(string: String): String{
        Timber.e("Days selectded $string")
        return when(string){
            "Even Days" -> "2~4~6"
            "Odd Days" -> "1~3~5"
            "Weekdays" -> "1~2~3~4~5"
            "Weekends" -> "6~7"
            "All Days" -> "1~2~3~4~5~6~7"
            else -> ""
        }
    }

    fun setDaysList(){
        // Position 0 is the hint; the other five labels are the ones getDaysValueFromSelectedDay
        // knows how to convert.
        val daysList = arrayListOf("Select Days", "All Days", "Weekdays", "Weekends", "Odd Days", "Even Days")
        spinner_days.adapter = object : ArrayAdapter<String>(this@TrialScheduleFormActivity, android.R.layout.simple_list_item_1, daysList) {

            override fun isEnabled(position: Int): Boolean {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0
            }

            override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
            ): View {
                val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                //set the color of first item in the drop down list to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup):  View {
                val view: TextView = super.getView(position, convertView, parent) as TextView
                //set the color of the first item to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }
        }
        // Changing the days pattern invalidates the fetched trainers in the same way as the slot
        // spinner does.
        spinner_days.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setTeacherList(ArrayList())
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    fun setLanguageList(){
        // Language labels are sent verbatim as the language parameter of the availability query.
        val languageList = arrayListOf("Select Language","English","Assamese","Bengali","Bodo","Dogri","Gujarati","Hindi","Kannada","Kashmiri","Konkani","Maithili","Malayalam","Meitei","Marathi","Nepali","Oriya","Punjabi","Sanskrit","Santhali","Sindhi","Tamil","Telugu")
        spinner_language.adapter = object : ArrayAdapter<String>(this@TrialScheduleFormActivity, android.R.layout.simple_list_item_1, languageList) {

            override fun isEnabled(position: Int): Boolean {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0
            }

            override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
            ): View {
                val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                //set the color of first item in the drop down list to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup):  View {
                val view: TextView = super.getView(position, convertView, parent) as TextView
                //set the color of the first item to gray
                if (position == 0) {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                } else {
                    view.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }
                return view
            }
        }
        // A new language choice likewise resets the teacher spinner to its hint.
        spinner_language.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setTeacherList(ArrayList())
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Left-pads single digits with a zero so dates keep two-digit fields: 7 gives "07", 12 gives
     * "12".
     */
    private fun updateCount(value: Int): String {
        val str = "" + value
        return if(str.length == 1){
            "0$str"
        }else{
            str
        }
    }

    /**
     * monthOfYear is zero-based, so 1 is added: month index 2 and day 5 give "-03-05" after the
     * year.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = "${year}-${updateCount(monthOfYear + 1)}-${updateCount(dayOfMonth)}"
        // Only the "demo_date" tag is handled; a new date is written to the field and the teacher
        // list is cleared, since availability was fetched for the old date.
        when(view?.tag){
            "demo_date" -> {
                if (date.isNotEmpty()){
                    et_demo_class_date.setText(date)
                    setTeacherList(ArrayList())
                }
            }
        }
    }

    /**
     * Builds {"operation": "create-schedule", "data": {...}} from the current form and passes it
     * to the view model; nothing is sent when validateCreateTrial fails.
     */
    fun scheduleTrialClass(){
        if(validateCreateTrial()) {
            val dialog = ProgressDialog(this)
            dialog.setMessage(getString(R.string.please_wait))
            dialog.setCancelable(false)
            dialog.show()
            val data = HashMap<String, Any>()
            data["operation"] = "create-schedule"
            val param = HashMap<String, Any>()
            param["student_id"] = student_id.toString()
            // Keeps only the part of the teacher entry before the first "|", which is the trainer
            // email in the format built by setTeacherList.
            param["teacher_email"] = et_teacher_name.selectedItem.toString().split("|")[0]
            // The single chosen slot is sent wrapped in a one-element array.
            param["slots"] = arrayOf(et_time_slot.selectedItem.toString())
            param["remarks_for_trainer"] = et_msg_for_demo_trainer.text.toString()
            param["start_date"] = et_demo_class_date.text.toString()
            // Days are converted the same way as in the availability query, so both requests use
            // the same day numbers.
            param["days"] = getDaysValueFromSelectedDay(spinner_days.selectedItem.toString())
            data["data"] = param
            // The dialog is dismissed on both outcomes; on success the activity also finishes, and
            // on failure the server's result text is shown.
            viewMdoel.scheduleTrial(this, data).observe(this, Observer {
                if (it!!.status == "success") {
                    Toast.makeText(this, "Trail Scheduled created successfully", Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    Toast.makeText(this, "Error Scheduling Trial class : ${it.result}", Toast.LENGTH_LONG).show()
                }
                dialog.dismiss()
            })
        }
    }

    /**
     * Checks teacher, message, phone, email and name in that order, stopping at the first gap.
     * isNullOrEmpty lets whitespace-only text pass here, unlike the blank checks in
     * checkTeacherAvailablityValidation. Slot, days, language and date are not rechecked: in this
     * screen's flow a teacher beyond the hint comes only from an availability query, and later
     * changes to those fields clear it.
     */
    fun validateCreateTrial(): Boolean {
        if(et_teacher_name.selectedItemPosition == 0){
            Toast.makeText(this, "Select the teacher", Toast.LENGTH_LONG).show()
            return false
        }else if(et_msg_for_demo_trainer.text.isNullOrEmpty()){
            Toast.makeText(this, "Message for demo trainer missing", Toast.LENGTH_LONG).show()
            return false
        }else if(et_phone.text.isNullOrEmpty()){
            Toast.makeText(this, "Phone numberm missing", Toast.LENGTH_LONG).show()
            return false
        }else if(et_email.text.isNullOrEmpty()){
            Toast.makeText(this, "Email missing", Toast.LENGTH_LONG).show()
            return false
        }else if(et_name.text.isNullOrEmpty()){
            Toast.makeText(this, "Name missing", Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * super is not called, so Back leaves the page only through the "Yes" button of this dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning!!!")
        builder.setMessage("Are you sure you want to exit this page?")
        builder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            this.finish()
        }
        builder.setNegativeButton("No", null)
        try{
            val alertDialog = builder.create()
            alertDialog.show()
            // Button colors are set after show(), because AlertDialog creates its buttons only
            // when it is shown; any exception here is caught and printed.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Forwards the request, with this activity as the first argument, to the view model; no result
     * is read here.
     */
    fun sumitExtraQuestionAnswers(req: DemoExtraQuestionAnswerRequest) {
        viewMdoel.setDemoExtraQuestionAnswer(this, req)
    }
}
