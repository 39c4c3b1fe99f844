/*
 * Runs a form screen that books a demo class for the lead passed in the intent, pre-filling the
 * contact fields and filling many spinners from a server field list, fixed lists and a brand list.
 * Almost every spinner gets a hint entry at position 0, and the validation methods treat position
 * 0 as nothing chosen. The brand spinner drives which course-specific section (IELTS, Fluent,
 * UPSC) is shown and which fields are required. The create and draft buttons both go through
 * creatDemo, which validates, checks that the extra questions are answered, collects every field
 * and sends one request through the view model. Picking a date or a time slot empties the teacher
 * spinner, so a teacher must be chosen again after either changes.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.adapter.DemoExtraQuestionAdapter
import com.tordaren.sales.data.local.models.BrandsResponse
import com.tordaren.sales.data.local.models.CoursesResponse
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerRequest
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

/**
 * Also acts as the date-set listener for both date pickers it opens; the dialog tag given in
 * showDateDialog tells onDateSet which text field to fill.
 */
class DemoFormActivity : BaseActivity(),DatePickerDialog.OnDateSetListener {

    /**
     * Holds the extra demo questions for the chosen brand and package; creatDemo reads the answers
     * back from it and compares their count with its item count.
     */
    lateinit var adapter: DemoExtraQuestionAdapter
    /**
     * Screen view model; every server call here (fields, brands, courses, packages, extra
     * questions, create demo, answers) goes through it and returns LiveData that this activity
     * observes.
     */
    lateinit var viewMdoel: DemoFormActivityViewModel
    /**
     * Raw brand entries in "<id>_<name>" form as returned by the server; the spinner shows only
     * the name part, and getDemoExtraQuestions maps the selected name back to its id through this
     * list. It is set only when the brand request succeeds, so reading it earlier throws.
     */
    lateinit var brands:List<String>
    /**
     * Lead being booked, read from the "lead_model" intent extra; its id, name, email, phone and
     * source feed the form and the create request.
     */
    var lead: Lead? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_form)
        // The extra is cast straight to Lead, so this line expects the intent to carry a
        // serialized Lead under "lead_model".
        lead = intent.extras?.getSerializable("lead_model") as Lead
        viewMdoel = ViewModelProviders.of(this).get(DemoFormActivityViewModel::class.java)
        // The recycler is bound to the adapter right away, before any questions exist;
        // getDemoExtraQuestions fills it later.
        adapter = DemoExtraQuestionAdapter(null)
         findViewById<RecyclerView>(R.id.demo_extra_question_list).adapter = adapter
        // Fills every option spinner once the field request returns status 1. Each server list is
        // copied into a new ArrayList, because the setters insert a hint and remove an empty entry
        // in place; the copies let profile and earlierTraining each feed two spinners without
        // getting two hints.
        viewMdoel.getFields(this).observe(this,{
           if (it?.status == 1){
              it.data.apply {
                  setCoursePitched(ArrayList( this?.coursePitched))
                  setClassTime(ArrayList( this?.likes))
                  setDemoPlatform(ArrayList(this?.platform))
                  // The IELTS demo modules are a fixed list here rather than coming from the
                  // server response.
                  setIeltsDemoModule(arrayListOf("Reading","Writing","Speaking","Listening"))
                  setIeltsOccupation(ArrayList(this?.occupation) )
                  setFluentPurpose(ArrayList(this?.purpose))
                  setIeltsPurpose(ArrayList(this?.ieltsPurpose))
                  setFluentProfile(ArrayList(this?.profile))
                  setFluentTrainerEarlier(ArrayList(this?.earlierTraining))
                  setUPSCProfile(ArrayList(this?.profile))
                  setErlierTraining(ArrayList(this?.earlierTraining))
                  setUPSCUnderstanding(ArrayList(this?.understainding))
                  setExamYear(ArrayList(this?.upscYear))
                  setUPSCLanguage(ArrayList(this?.upscExamLang))
                  setOptionalSubject(ArrayList(this?.upscOptional))
                  setEnrollmentStage(ArrayList(this?.upscStage))
                  // The language list has no hint entry; "All Languages" sits at position 0 and
                  // setLanguage adds nothing in front of it.
                  setLanguage(ArrayList(arrayListOf("All Languages",
                      "English",
                      "Oriya",
                      "Hindi",
                      "Kannada",
                      "Telugu",
                      "Tamil",
                      "Malayalam",
                      "Marathi",
                      "Gujarati",
                      "Bengali",
                      "Urdu",
                      "Punjabi",
                      "Maithili",
                      "Santali",
                      "Kashmiri",
                      "Nepali",
                      "Sindhi",
                      "Konkani",
                      "Manipuri",
                      "Bodo",
                      "Sanskrit",
                      "Assamese"
                  )))
              }
               // The time slot spinner is built only after the field response succeeds, so the
               // time slot validation has nothing to check until then.
               setTimeSlotList()

           }
        })
        // A contact field is switched on only when the lead lacks that value; otherwise its
        // enabled state stays as the layout defines it. The value is put into the field in either
        // case.
        if (lead?.name.isNullOrEmpty())
            findViewById<EditText>(R.id.et_name).isEnabled = true
        findViewById<EditText>(R.id.et_name).setText(lead?.name)
        if (lead?.email.isNullOrEmpty())
            findViewById<EditText>(R.id.et_email).isEnabled = true
        else{
            // A non-empty email that fails the platform email pattern also unlocks the field, so
            // the user can correct it before sending.
            if (!isValidEmail(lead?.email)){
                findViewById<EditText>(R.id.et_email).isEnabled = true
            }
        }

        findViewById<EditText>(R.id.et_email).setText(lead?.email)
        if (lead?.mobileNumber.isNullOrEmpty())
            findViewById<EditText>(R.id.et_phone).isEnabled = true
        findViewById<EditText>(R.id.et_phone).setText(lead?.mobileNumber)



        // Any check before a teacher search is left to TrainerSearchClickListener;
        // checkTeacherAvailablityValidation below holds the checks for that step.
        findViewById<Button>(R.id.checkTeacherAvailablity).setOnClickListener(TrainerSearchClickListener(this))
        // Both date fields open the same picker; the string passed becomes the dialog tag and
        // decides in onDateSet which field is filled.
        findViewById<TextView>(R.id.et_demo_class_date).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                showDateDialog("demo_date")
            }
        })
        findViewById<TextView>(R.id.et_ielts_exam_date).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                showDateDialog("exam_date")
            }
        })
        // Full create and draft differ only in the flag passed to creatDemo; a draft skips the
        // teacher check in validateCreateDemo and passes the flag on to the view model and the
        // observer.
        findViewById<Button>(R.id.createDemoBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                creatDemo(false)
            }
        })
        findViewById<ImageView>(R.id.backIv).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
               finish()
            }
        })
        findViewById<Button>(R.id.createDemoDraftBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                creatDemo(true)
            }
        })

        findViewById<Button>(R.id.editLeadButton).setOnClickListener(
            object : View.OnClickListener
            {
                override fun onClick(view: View?) {
                    // Opens the lead's edit page in the browser, built from the lead id; the app
                    // hands no login to the browser, which is why the toast asks the user to sign
                    // in there.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://sales.company.example/edit-lead/${lead!!.leadId}/"))
                    startActivity(intent)
                    Toast.makeText(view!!.context, "First you need to be loggedin in Browser", Toast.LENGTH_LONG).show()
                }
            }
        )

        // Brand and course selection are handled by separate listener classes, which receive this
        // activity so they can call its public loaders and setters.
        findViewById<Spinner>(R.id.spinner_brands).onItemSelectedListener = CourseBrandSelectedListener(this)
        findViewById<Spinner>(R.id.et_course_pitched).onItemSelectedListener = CoursePackageItemSelectedListener(this)
        // On success the raw "<id>_<name>" entries are kept in brands and the spinner shows the
        // part after the first underscore. For example, "3_IELTS" appears as "IELTS", and
        // getDemoExtraQuestions later turns it back into id 3.
        getAllBrands().observe(this, {
            if (it?.status ==1){
                brands = it.brands
                setBrandsSpinner(ArrayList(it.brands.map { it.split("_")[1] }))
            }
        })

    }

    /**
     * Like most setters below, this inserts the hint at index 0, removes the first empty string
     * and binds a new adapter, which resets the spinner to the hint.
     */
    fun setEnrollmentStage(it: ArrayList<String>) {
        it.add(0,"Stage of Enrollment")
        it.remove("")
        val mAdapter = EnrollmentStageAdapter(this,it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_upsc_enrollment_stage).adapter = mAdapter
    }

    /**
     * Builds a new list that starts with the hint instead of changing the argument, though the
     * first empty string is still removed from the argument. Entries are expected as
     * "<id>_<name>", since the package id is later read as the text before the first underscore.
     */
    fun setCoursePackages(itt: ArrayList<String>) {
        val list = arrayListOf("Select Package")
        itt.remove("")
        list.addAll(itt)
        val mAdapter = CoursePackagesAdapter(this,list,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_trial_pkg).adapter = mAdapter
    }

    /**
     * Takes the display names already stripped of their id prefix; the hint at index 0 keeps the
     * real brands at positions 1 and up.
     */
    fun setBrandsSpinner(it: ArrayList<String>) {
        it.add(0,"Select Brand")
        it.remove("")
        val mAdapter = BrandsSpinnerAdapter(this,it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.spinner_brands).adapter = mAdapter
    }


    /**
     * Thin wrappers around the view model that give the selection listeners LiveData to observe
     * for brands, packages and brand courses.
     */
    fun getAllBrands(): MutableLiveData<BrandsResponse> {
        return viewMdoel.getAllBrands(context = this)
    }
    fun getCoursePackage(courseId:Int): MutableLiveData<CoursesResponse> {
         return viewMdoel.getCoursePackages(context = this, courseId = courseId)
    }

    fun getBrandsCourse(value: String): MutableLiveData<CoursesResponse> {
        return viewMdoel.getBrandCourses(this,value)
    }



    override fun onResume() {
        super.onResume()
    }
    /**
     * The picker opens on today's date, and minDate set to the same calendar blocks any past day.
     * The tag passed to show is what onDateSet later switches on.
     */
    private fun showDateDialog(tag:String){
        val calendar = Calendar.getInstance()
        (DatePickerDialog.newInstance( this,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]).apply {
            minDate = calendar
            accentColor = ContextCompat.getColor(this@DemoFormActivity,R.color.colorPrimaryDark)
        }.show(fragmentManager,tag))
    }
    /**
     * Checks in a fixed order and stops at the first gap, showing one toast. The package test uses
     * <= 0, so it also fails when the spinner has no items and reports position -1. Returns true
     * only when package, name, email, phone, time slot and demo date are all present.
     */
    fun checkTeacherAvailablityValidation():Boolean{
        if (findViewById<Spinner>(R.id.et_trial_pkg).selectedItemPosition <= 0) {
            Toast.makeText(this,"Please Select the Trial Package",Toast.LENGTH_LONG).show()
            return false
        }
        if (findViewById<EditText>(R.id.et_name).text.isNullOrBlank()) {
            Toast.makeText(this,"Please Enter the name",Toast.LENGTH_LONG).show()
            return false
        }
        if (findViewById<EditText>(R.id.et_email).text.isNullOrBlank()) {
            Toast.makeText(this,"Please Enter the email id",Toast.LENGTH_LONG).show()
            return false
        }
        if (findViewById<EditText>(R.id.et_phone).text.isNullOrBlank()) {
            Toast.makeText(this,"Please Enter the phone number",Toast.LENGTH_LONG).show()
            return false
        }

        if (findViewById<Spinner>(R.id.et_time_slot).selectedItemPosition == 0) {
            Toast.makeText(this,"Please Select the Class timing",Toast.LENGTH_LONG).show()
            return false
        }
        if (findViewById<TextView>(R.id.et_demo_class_date).text.isEmpty()) {
            Toast.makeText(this,"Please Select the class date",Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * An empty or null value is invalid before the pattern runs, so the matcher never sees null.
     */
    fun isValidEmail(editable: String?) = !TextUtils.isEmpty(editable) && Patterns.EMAIL_ADDRESS.matcher(editable).matches()

    /**
     * Copies into a new list after the hint, so the hint sits at position 0. Position 0 is what
     * validateCreateDemo rejects as "Courses pitched missing".
     */
    fun setCoursePitched(itt: ArrayList<String>) {
        val list  = arrayListOf("Select Course")
         itt.remove("")
        list.addAll(itt)
        val mAdapter = CoursePitchedAdapter(this, list,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_course_pitched).adapter = mAdapter
    }

    fun setClassTime(list: ArrayList<String>) {
        list.add(0,"Select Class time")
        list.remove("")
        val mAdapter = ClassTimeAdapter(this, list,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_class_time).adapter = mAdapter
    }

    fun setDemoPlatform(list: ArrayList<String>) {
        list.add(0,"Select Demo Platform")
        list.remove("")
        val mAdapter = DemoPlatformAdapter(this, list ,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_demo_platform).adapter = mAdapter
    }

    fun setIeltsPurpose(list: ArrayList<String>) {
        list.add(0,"Select Purpose")
        list.remove("")
        val mAdapter = IeltsPurposeAdapter(this, list ,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_ielts_purpose).adapter = mAdapter
    }

    /**
     * Receives the fixed four-module list built in onCreate; after this call the spinner holds the
     * hint plus those four modules.
     */
    fun setIeltsDemoModule(list: ArrayList<String>) {
        list.add(0,"Select Demo Module")
        list.remove("")
        val mAdapter = IeltsDemoModuleAdapter(this, list,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_ielts_demo_module).adapter = mAdapter
    }

    fun setIeltsOccupation(list: ArrayList<String>) {
        list.add(0,"Select Occupation")
        list.remove("")
        val mAdapter = IeltsOccupationAdapter(this, list,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_ielts_occupation).adapter = mAdapter
    }

    fun setFluentPurpose(list: ArrayList<String>) {
        list.add(0,"Select Purpose")
        list.remove("")
        val mAdapter = FluentPurposeAdapter(this, list,this,android.R.layout.simple_list_item_1 ,list )
        findViewById<Spinner>(R.id.et_fluent_purpose_course).adapter = mAdapter
    }

    fun setFluentProfile(it: ArrayList<String>) {
        it.add(0,"Select Fluent Profile")
        it.remove("")
        val mAdapter = FluentProfileAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_fluent_profile).adapter = mAdapter
    }
    fun setFluentTrainerEarlier(it: ArrayList<String>) {
        it.add(0,"Select Earlier Fluent Trainer")
        it.remove("")
        val mAdapter = FluentTrainerEarlierAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_fluent_tranning_earlier).adapter = mAdapter
    }

    fun setUPSCProfile(it: ArrayList<String>) {
        it.add(0,"Select UPSC Profile")
        it.remove("")
        val mAdapter = UpscProfileAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_upsc_profile).adapter = mAdapter
    }
    /**
     * Maps the selected brand name back to its id by taking the first raw entry that contains the
     * name, then reads the package id from the text before the first underscore of the selected
     * package. For example, selecting "UPSC" with brands ["3_IELTS", "5_UPSC"] and package
     * "12_Trial" asks for brand 5 and package 12. It needs brands to be loaded and a real package
     * selected, since the hint has no numeric prefix.
     */
    fun getDemoExtraQuestions() {

        // brands hold "<id>_<name>" entries; pick the one matching the selected brand name
        val brand = brands.firstOrNull {
            it.contains(findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString()) }
            val brandId = brand!!.split("_")[0].toInt()
            var package_id = findViewById<Spinner>(R.id.et_trial_pkg).selectedItem.toString().split("_")[0].toInt()

            viewMdoel.getDemoExtraQuestion(this, brandId = brandId, packId = package_id).observe(this, Observer
            {
                // This response reports success as the string "success", unlike the field and
                // brand responses, which use status 1. An empty question list hides both the title
                // and the list, so stale questions are not shown.
                if (it?.status == "success")
                {
                    if (it.data.isNotEmpty())
                    {
                        adapter.submitList(it.data)
                        findViewById<TextView>(R.id.tv_question_title).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.demo_extra_question_list).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.demo_extra_question_list).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_question_title).visibility = View.GONE
                    }
                } else {
                    // When the response is null or has no message, a generic text is shown
                    // instead.
                    Toast.makeText(this, it?.message ?: "Error Loading demo question", Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Called with an empty list to clear the teacher choice. The spinner then holds only the hint,
     * so a full create fails the teacher check until a teacher is picked again.
     */
    fun setTeacherList(it: ArrayList<String>) {
        it.add(0,"Select Teacher")
        it.remove("")
        val mAdapter = TeacherListAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_teacher_name).adapter = mAdapter
    }

    /**
     * Despite its name, this fills the IELTS "has taken the exam" spinner that validateCreateDemo
     * checks for IELTS brands.
     */
    fun setErlierTraining(it: ArrayList<String>) {
        it.add(0,"Has the student taken the exam?")
        it.remove("")
        val mAdapter = ErlierTrainingAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_ielts_has_taken_exam).adapter = mAdapter
    }

    fun setUPSCUnderstanding(it: ArrayList<String>) {
        it.add(0,"Understanding?")
        it.remove("")
        val mAdapter = UpscUnderstandingAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_upsc_undersatnding).adapter = mAdapter
    }

    fun setExamYear(it: ArrayList<String>) {
        it.add(0,"Exam Year")
        it.remove("")
        val mAdapter = ExamYearAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_upsc_exam_year).adapter = mAdapter
    }

    fun setUPSCLanguage(it: ArrayList<String>) {
        it.add(0,"Language")
        it.remove("")
        val mAdapter = UpscLanguageAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_upsc_lang).adapter = mAdapter
    }

    fun setOptionalSubject(it: ArrayList<String>) {
        it.add(0,"Optional Subject?")
        it.remove("")
        val mAdapter = OptionalSubjectAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_upsc_optional_sub).adapter = mAdapter
    }

    /**
     * Binds the list as is, with no hint and no removal of empty strings.
     */
    fun setLanguage(it: ArrayList<String>) {
        val mAdapter = LanguageAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_language).adapter = mAdapter
    }

    /**
     * Targets the same spinner as setFluentTrainerEarlier, so whichever of the two runs last
     * decides its hint and entries.
     */
    fun setFluentErlierTraining(it: ArrayList<String>) {
        it.add(0,"Any Training taken earlier?")
        it.remove("")
        val mAdapter = FluentErlierTrainingAdapter(this, it,this,android.R.layout.simple_list_item_1 ,it )
        findViewById<Spinner>(R.id.et_fluent_tranning_earlier).adapter = mAdapter
    }
    /**
     * Offers half-hour slots from 07 AM through 02 AM the next day after the hint. The chosen text
     * is sent verbatim as the slot in creatDemo.
     */
    fun setTimeSlotList(){
        val list = arrayListOf("Select Demo time slot","07 AM", "07:30 AM", "08 AM", "08:30 AM", "09 AM", "09:30 AM", "10 AM", "10:30 AM", "11 AM", "11:30 AM", "12 PM", "12:30 PM", "01 PM", "01:30 PM",
            "02 PM", "02:30 PM", "03 PM", "03:30 PM", "04 PM", "04:30 PM", "05 PM", "05:30 PM", "06 PM", "06:30 PM", "07 PM", "07:30 PM", "08 PM", "08:30 PM", "09 PM", "09:30 PM", "10 PM"
            , "10:30 PM", "11 PM", "11:30 PM", "12 AM", "12:30 AM", "01 AM", "01:30 AM", "02 AM")
        val mAdapter = TimeSlotListAdapter(this, list ,this,android.R.layout.simple_list_item_1 ,list )

        val timeSlotSpinner = findViewById<Spinner>(R.id.et_time_slot)
        timeSlotSpinner.adapter = mAdapter
        // Any selection, including a change back to the hint, clears the teacher list, because
        // available teachers depend on the slot.
        timeSlotSpinner.onItemSelectedListener = object :AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setTeacherList(ArrayList())


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    /**
     * Zero-pads a single-digit number, so 5 becomes "05" and 12 stays "12".
     */
    private fun updateCount(i:Int):String{
        var date = "$i"
        if (date.length == 1){
            date = "0$date"
        }
        return date
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    {
        // The picker's month is zero-based, so 1 is added before padding. For example, monthOfYear
        // 0 and dayOfMonth 5 give "<year>-01-05".
        val date = "$year-${updateCount(monthOfYear+1)}-${updateCount(dayOfMonth)}"
        if (view!= null){
            when(view.tag){
                "demo_date"->{
                    if (date.isNotEmpty())
                    {
                        findViewById<TextView>(R.id.et_demo_class_date).text = date
                        // A new demo date also empties the teacher list, like a new time slot
                        // does.
                        setTeacherList(ArrayList())
                    }
                }
                "exam_date"->{
                    if (date.isNotEmpty()){
                        findViewById<TextView>(R.id.et_ielts_exam_date).text = date
                    }
                }
            }
        }

    }

    /**
     * Matches case-insensitively and in a fixed order: ielts, then upsc, then fluent. Only the
     * first matching section is shown, and a brand with none of these words hides all three.
     * validateCreateDemo uses the same words to decide which section's fields are required.
     */
    fun setVisiblity(brand: String)
    {
        if (brand.toLowerCase().contains("ielts", ignoreCase = true))
        {
            findViewById<LinearLayout>(R.id.ll_ielts).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_fluent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_upsc).visibility = View.GONE
        } else if (brand.toLowerCase().contains("upsc", ignoreCase = true)) {
            findViewById<LinearLayout>(R.id.ll_ielts).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_fluent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_upsc).visibility = View.VISIBLE
        } else if(brand.toLowerCase().contains("fluent", ignoreCase = true)) {
            findViewById<LinearLayout>(R.id.ll_ielts).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_fluent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_upsc).visibility = View.GONE
        }
        else {
            findViewById<LinearLayout>(R.id.ll_ielts).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_fluent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_upsc).visibility = View.GONE
        }
    }

    fun creatDemo(isDraft:Boolean)
    {
            // The answers are read before validation. The request is sent only when their count
            // equals the adapter's item count, with null treated as zero. On a mismatch this
            // method returns without a message of its own.
            val questionAnswers =  adapter.getAnswers(this)
            if (validateCreateDemo(isDraft)){
                // every extra question must have an answer before the demo is created
                if(adapter.itemCount == if (questionAnswers.isNullOrEmpty()) 0 else questionAnswers.size){
                    val dialog = ProgressDialog(this)
                    dialog.setMessage(getString(R.string.please_wait))
                    // The dialog cannot be dismissed by the user while the request runs. It is
                    // handed to CreatDemoObserver together with the answers and the draft flag.
                    dialog.setCancelable(false)
                    dialog.show()
                    // Values come from the lead and the on-screen fields as shown. A null lead or
                    // a null user id becomes the text "null" through toString.
                    val leadId = lead?.leadId.toString()
                    val timeSlot = findViewById<Spinner>(R.id.et_time_slot)?.selectedItem.toString()
                    val demoClassDate = findViewById<TextView>(R.id.et_demo_class_date).text.toString()
                    val teacherName = findViewById<Spinner>(R.id.et_teacher_name).selectedItem.toString()
                    // Only the id part before the first underscore of the chosen package is sent,
                    // as text. For example, "12_Trial" sends "12".
                    val trailPackage = findViewById<Spinner>(R.id.et_trial_pkg).selectedItem.toString().split("_")[0]
                    // The sales user's id is taken from the shared preferences helper in the base
                    // package, not from the lead.
                    val salesId = getSharedPref()?.userId.toString()
                    val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                    val primaryemail = findViewById<EditText>(R.id.et_email).text.toString()
                    val primaryCountry = findViewById<EditText>(R.id.et_country).text.toString()
                    val name = findViewById<EditText>(R.id.et_name).text.toString()
                    val source = lead?.source.toString()
                    val coursepitched = findViewById<Spinner>(R.id.et_course_pitched).selectedItem.toString()
                    val classTime = findViewById<Spinner>(R.id.et_class_time).selectedItem.toString()
                    val msgdemoTrainer = findViewById<EditText>(R.id.et_msg_for_demo_trainer).text.toString()
                    val demoplatform = findViewById<Spinner>(R.id.et_demo_platform).selectedItem.toString()
                    val purp = findViewById<Spinner>(R.id.et_ielts_purpose).selectedItem.toString()
                    val previousAttempt = findViewById<EditText>(R.id.et_ielts_previous_attempts).text.toString()
                    val demoModule = findViewById<Spinner>(R.id.et_ielts_demo_module).selectedItem.toString()
                    val examDate = findViewById<TextView>(R.id.et_ielts_exam_date).text.toString()
                    val occupation = findViewById<Spinner>(R.id.et_ielts_occupation).selectedItem.toString()
                    val previousScore = findViewById<EditText>(R.id.et_ielts_previous_score).text.toString()
                    val csrValue = findViewById<EditText>(R.id.et_ielts_csr_value).text.toString()
                    val purpFluent = findViewById<Spinner>(R.id.et_fluent_purpose_course).selectedItem.toString()
                    val profile = findViewById<Spinner>(R.id.et_fluent_profile).selectedItem.toString()
                    val upscProfile = findViewById<Spinner>(R.id.et_upsc_profile).selectedItem.toString()
                    val upscUnderstanding = findViewById<Spinner>(R.id.et_upsc_undersatnding).selectedItem.toString()
                    val examYear = findViewById<Spinner>(R.id.et_upsc_exam_year).selectedItem.toString()
                    val examLang = findViewById<Spinner>(R.id.et_upsc_lang).selectedItem.toString()
                    val optionalsub = findViewById<Spinner>(R.id.et_upsc_optional_sub).selectedItem.toString()
                    val stageOfEnrollment = findViewById<Spinner>(R.id.et_upsc_enrollment_stage).selectedItem.toString()
                    // The other education fields are always sent as empty strings.
                    viewMdoel.createDemo(
                        this,
                        lead_id = leadId,
                        slot = timeSlot,
                        date = demoClassDate,
                        teacher = teacherName,
                        packageName = trailPackage,
                        user_id = salesId,
                        phone = phone,
                        email = primaryemail,
                        name = name,
                        country = primaryCountry,
                        leadSource = source,
                        course_pitched = coursepitched,
                        will_join = classTime,
                        remarks = msgdemoTrainer,
                        demo_platform = demoplatform,
                        ielts_purpose = purp,
                        no_of_attempts = previousAttempt,
                        module = demoModule,
                        exam_date = examDate,
                        occupation = occupation,
                        previous_score = previousScore,
                        crs_value = csrValue,
                        fluent_purpose = purpFluent,
                        fluent_profile = profile,
                        prev_training = findViewById<Spinner>(R.id.et_fluent_tranning_earlier).selectedItem.toString(),
                        month_earnings = "",
                        emaester_profile = "",
                        hours_available = "",
                        past_experience = "",
                        reason_trial_class = "",
                        upsc_demo_profile = upscProfile,
                        upsc_understand = upscUnderstanding,
                        upsc_year = examYear,
                        upsc_exam_lang = examLang,
                        upsc_optional = optionalsub,
                        upsc_stage = stageOfEnrollment,
                        isDraft = isDraft
                    ).observe(this, CreatDemoObserver(this,questionAnswers,isDraft,dialog))
                }
            }
    }

    /**
     * Runs checks in a fixed order and returns false at the first failure, with one toast per
     * failure. Only the teacher check depends on isDraft, so drafts still need course, class time,
     * platform, trainer message, country and contact details. The brand-specific checks apply only
     * when the lowercased selected brand text contains ielts, fluent or upsc.
     */
    fun validateCreateDemo(isDraft:Boolean): Boolean {
        if (findViewById<Spinner>(R.id.et_course_pitched).selectedItemPosition == 0) {
            Toast.makeText(this, "Courses pitched missing", Toast.LENGTH_LONG).show()
            return false
        } else if (!isDraft && findViewById<Spinner>(R.id.et_teacher_name).selectedItemPosition == 0)
        {
            Toast.makeText(this, "Select the teacher", Toast.LENGTH_LONG).show()
            return false
        } else if (findViewById<Spinner>(R.id.et_class_time).selectedItemPosition == 0) {
            Toast.makeText(this, "Class time missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_demo_platform).selectedItemPosition == 0) {
            Toast.makeText(this, "select demo platform", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<EditText>(R.id.et_msg_for_demo_trainer).text.isNullOrEmpty()) {
            Toast.makeText(this, "Message for demo trainer missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<EditText>(R.id.et_country).text.isNullOrEmpty()) {
            Toast.makeText(this, "Country missing", Toast.LENGTH_LONG).show()
            return false

        }
        else if (findViewById<EditText>(R.id.et_phone).text.isNullOrEmpty()) {
            Toast.makeText(this, "Phone numberm missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<EditText>(R.id.et_email).text.isNullOrEmpty()) {
            Toast.makeText(this, "Email missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<EditText>(R.id.et_name).text.isNullOrEmpty()) {
            Toast.makeText(this, "Name missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<EditText>(R.id.et_ielts_previous_score).text.isNullOrBlank()  && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "Previous score missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<EditText>(R.id.et_ielts_csr_value).text.isNullOrBlank()  && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "CSR value missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<EditText>(R.id.et_ielts_previous_attempts).text.isNullOrBlank()  && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "Previous attemts missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<TextView>(R.id.et_ielts_exam_date).text.isNullOrBlank()  && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "Exam date missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_ielts_purpose).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "Purpose missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_ielts_demo_module).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "Demo module missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_ielts_has_taken_exam).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "Has taken exams? missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_ielts_occupation).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("ielts")) {
            Toast.makeText(this, "Select occupations", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_fluent_purpose_course).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("fluent")) {
            Toast.makeText(this, "Select Purpose", Toast.LENGTH_LONG).show()
            return false

        }  else if (findViewById<Spinner>(R.id.et_fluent_tranning_earlier).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("fluent")) {
            Toast.makeText(this, "Earlier training missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_fluent_profile).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("fluent")) {
            Toast.makeText(this, "Profile Missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_upsc_profile).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("upsc")) {
            Toast.makeText(this, "Profile Missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_upsc_undersatnding).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("upsc")) {
            Toast.makeText(this, "Understanding Missing", Toast.LENGTH_LONG).show()
            return false

        }else if (findViewById<Spinner>(R.id.et_upsc_exam_year).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("upsc")) {
            Toast.makeText(this, "Exam Year Missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_upsc_lang).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("upsc")) {
            Toast.makeText(this, "Exam language missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_upsc_optional_sub).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("upsc")) {
            Toast.makeText(this, "optional subject missing", Toast.LENGTH_LONG).show()
            return false

        } else if (findViewById<Spinner>(R.id.et_upsc_enrollment_stage).selectedItemPosition == 0 && findViewById<Spinner>(R.id.spinner_brands).selectedItem.toString().toLowerCase().contains("upsc")) {
            Toast.makeText(this, "Enrollment stage missing", Toast.LENGTH_LONG).show()
            return false

        }

        return true
    }

    /**
     * Adds nothing beyond the default back handling; the back icon in onCreate closes the screen
     * with finish instead.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Forwards answer requests to the view model. Nothing here observes a result, so any feedback
     * has to come from the view model or the caller.
     */
    public fun sumitExtraQuestionAnswers(req: DemoExtraQuestionAnswerRequest) {
        viewMdoel.setDemoExtraQuestionAnswer(this, req)
    }

}
