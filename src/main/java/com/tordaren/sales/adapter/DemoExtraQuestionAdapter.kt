/*
 * Shows a list of extra questions, each with one answer widget picked by its type (choice, long
 * text, short text or date), and writes every answer straight back into the row's Datum object.
 * Each bind points the row's views and listeners at that item, so those Datum objects end up
 * holding the answers. Date rows open a date dialog whose tag carries the row position, and the
 * adapter's own onDateSet stores the formatted date and rebinds the row. getAnswers later reads
 * the Datum objects and returns the question and answer pairs only when every question is
 * answered.
 */
package com.tordaren.sales.adapter

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordaren.sales.R
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerRequest
import com.tordaren.sales.data.remote.DemoExtraQuestionResponse
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.ArrayList
import java.util.Calendar

/**
 * The adapter itself is the date dialog's listener, so a single onDateSet serves every date row
 * and finds its row through the dialog's tag.
 */
class DemoExtraQuestionAdapter constructor(val listener:CallBack?)
    : ListAdapter<DemoExtraQuestionResponse.Datum, RecyclerView.ViewHolder>(DiffUtils()), DatePickerDialog.OnDateSetListener {


    inner class CallLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Holds the watcher added by this row's last bind so the next bind can detach it before
         * calling setText; otherwise a reused row's old watcher would write the new text into the
         * previous item's answer.
         */
        var watcher: TextWatcher? = null
        fun bind(position: Int){
            // The item and position taken here are captured by every listener set below, so each
            // listener updates the item from this bind.
            val item=getItem(position)
            val question=itemView.findViewById<TextView>(R.id.demo_question)
            question.text="Q${item.qid}. ${item.question}"
            // A recycled row drops the last item's watcher and text before this item's are set.
            listOf(R.id.demo_answer_longtext, R.id.demo_answer_shorttext).forEach { itemView.findViewById<EditText>(it).run { removeTextChangedListener(watcher); setText(item.answer) } }

            if(item.type=="date"){
                itemView.findViewById<TextView>(R.id.demo_answer_date).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The bind-time position goes in as the dialog tag, such as "3", which
                        // onDateSet parses back to an Int to pick the item.
                        showDateDialog(position.toString(),itemView.context as Activity)
                    }

                })
            }



            //choice
            if(item.type=="choice"){
                // All types share one inflated layout, so each branch shows one of the four answer
                // views and hides the other three.
                itemView.findViewById<Spinner>(R.id.demo_answer_choice).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.demo_answer_date).visibility=View.GONE
                itemView.findViewById<EditText>(R.id.demo_answer_longtext).visibility=View.GONE
                itemView.findViewById<EditText>(R.id.demo_answer_shorttext).visibility=View.GONE
                setChoiceSpinner(itemView.findViewById(R.id.demo_answer_choice), ArrayList(item.choices))
                // A rebound row shows the answer already chosen, so the listener below keeps it.
                itemView.findViewById<Spinner>(R.id.demo_answer_choice).run {
                    // indexOfFirst gives -1 when the answer is null, blank or not an option, and
                    // coerceAtLeast turns that into 0, the placeholder. With choices Yes and No
                    // and the answer "No", the options are placeholder, Yes and No, so the index
                    // is 2. Passing false skips the animation.
                    setSelection((0 until adapter.count).indexOfFirst { adapter.getItem(it) == item.answer }.coerceAtLeast(0), false) }
                itemView.findViewById<Spinner>(R.id.demo_answer_choice).onItemSelectedListener=object :AdapterView.OnItemSelectedListener{
                    override fun onNothingSelected(p0: AdapterView<*>?) {

                    }

                    override fun onItemSelected(
                        p0: AdapterView<*>?,
                        p1: View?,
                        p2: Int,
                        p3: Long
                    ) {
                       // Position 0 is the placeholder, so picking it stores an empty answer,
                       // which getAnswers counts as unanswered.
                       if (p2>0){
                           item.answer=p0!!.getItemAtPosition(p2).toString()
                       }else{
                           item.answer=""
                       }
                    }
                }
            }else if(item.type=="long_text" ){
                itemView.findViewById<Spinner>(R.id.demo_answer_choice).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.demo_answer_date).visibility=View.GONE
                itemView.findViewById<EditText>(R.id.demo_answer_longtext).visibility=View.VISIBLE
                itemView.findViewById<EditText>(R.id.demo_answer_shorttext).visibility=View.GONE
                // Adds a new watcher on each bind; the one added by the previous bind was removed
                // from both text fields above.
                itemView.findViewById<EditText>(R.id.demo_answer_longtext).addTextChangedListener(object :TextWatcher{
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        // Stores the text on every edit, so the answer lives in the Datum and not
                        // only in the view.
                        item.answer=p0.toString()
                    }

                }.also { watcher = it })
                }
            else if(item.type=="short_text"){
                itemView.findViewById<Spinner>(R.id.demo_answer_choice).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.demo_answer_date).visibility=View.GONE
                itemView.findViewById<EditText>(R.id.demo_answer_longtext).visibility=View.GONE
                itemView.findViewById<EditText>(R.id.demo_answer_shorttext).visibility=View.VISIBLE
                itemView.findViewById<EditText>(R.id.demo_answer_shorttext).addTextChangedListener(object :TextWatcher{
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        item.answer=p0.toString()
                    }

                }.also { watcher = it })
            }
            else if (item.type=="date" ){
                itemView.findViewById<Spinner>(R.id.demo_answer_choice).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.demo_answer_date).visibility=View.VISIBLE
                itemView.findViewById<EditText>(R.id.demo_answer_longtext).visibility=View.GONE
                itemView.findViewById<EditText>(R.id.demo_answer_shorttext).visibility=View.GONE
                // A null or blank answer leaves whatever text the date view already shows.
                if (!(item.answer==null || item.answer.isBlank())){

                    itemView.findViewById<TextView>(R.id.demo_answer_date).text=item.answer
                }
            }

        }


    }
    /**
     * Today is both the starting date and minDate, so earlier days can't be picked. The dialog is
     * shown through the activity's platform fragmentManager under the given tag.
     */
    fun showDateDialog(tag:String,activity: Activity){
        val now = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(
            this,
            now[Calendar.YEAR],
            now[Calendar.MONTH],
            now[Calendar.DAY_OF_MONTH]
        )
        dpd.minDate=now
        dpd.accentColor = ContextCompat.getColor(activity, R.color.colorPrimaryDark)

        dpd.show(activity.fragmentManager, tag)
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Builds year-month-day with two-digit parts. monthOfYear counts from zero as in Calendar,
        // hence the +1: month 8 and day 5 give the parts "09" and "05".
        val date = StringBuilder()
            .append(year).append("-")
            .append(updateCount(monthOfYear + 1)).append("-")
            .append(updateCount(dayOfMonth))
        if (date.length > 0){
            // the dialog tag carries the adapter position of the question
            val item=getItem(view?.getTag()!!.toInt())
            item.answer=date.toString()
            // Rebinding the row lets the date branch of bind put the new answer into the date
            // view.
            notifyItemChanged(view!!.getTag().toInt())
           }
    }
    /**
     * Pads to two digits: 7 becomes "07", while 12 stays "12".
     */
    private fun updateCount(i: Int): String {
        val s = "" + i
        return if (s.length == 1) "0$s" else s
    }

    /**
     * Index 0 is always the "Select Answer" placeholder, ahead of the real choices, from which an
     * empty choice is dropped.
     */
    fun setChoiceSpinner(view: Spinner, choices:ArrayList<String>) {
        val options = arrayListOf("Select Answer")
        options.addAll(choices)
        // ArrayList.remove drops only the first empty string. It can't remove the placeholder,
        // which is never empty.
        options.remove("")
        view.adapter = object : ArrayAdapter<String>(view.context, android.R.layout.simple_list_item_1, options) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val tv = view as TextView

                // The placeholder is drawn light gray and real choices dark gray, both in the
                // closed spinner and in its dropdown.
                if (position == 0) {
                    tv.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                }else {
                    tv.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                }

                return view
            }
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView

                return if (position == 0) {
                    tv.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
                    view
                }else {
                    tv.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
                    view
                }

            }

            // Position 0 is disabled, so it can't be tapped in the dropdown, but setSelection can
            // still choose it from code, as bind does when there is no answer.
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }
        }
    }

    /**
     * Walks every row in adapter order. If any answer is null or blank it shows a toast and
     * returns null; otherwise it returns one question and answer pair per row. An empty adapter
     * returns an empty list.
     */
    fun getAnswers(context: Context):ArrayList<DemoExtraQuestionAnswerRequest.Response>?{
        val error=ArrayList<String>()
        val mylist=ArrayList<DemoExtraQuestionAnswerRequest.Response>()
        for (i in 0 .. itemCount-1){
            val item=getItem(i)
            if (item.answer==null || item.answer.isBlank()){
                // Only whether this list is empty is used; the collected qids are not shown
                // anywhere.
                error.add(item.qid.toInt().toString())
            }else{
                mylist.add(DemoExtraQuestionAnswerRequest.Response(item.question,item.answer))
            }
        }
        if (error.isEmpty()){
            return mylist
        }else{
            Toast.makeText(context,"All extra questions are mandatory!!!",Toast.LENGTH_LONG).show()
        }
        return null


    }
    /**
     * Both checks use ==, so the item and content tests are the same test, decided by whatever
     * equality Datum defines.
     */
    class DiffUtils  : DiffUtil.ItemCallback<DemoExtraQuestionResponse.Datum>() {
        override fun areItemsTheSame(oldItem: DemoExtraQuestionResponse.Datum, newItem: DemoExtraQuestionResponse.Datum): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DemoExtraQuestionResponse.Datum, newItem: DemoExtraQuestionResponse.Datum): Boolean {
            return oldItem == newItem
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The one layout holds all four answer views; viewType is ignored and bind picks the view
        // to show.
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_demo_question_shorttext,parent,false)
        return CallLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CallLogViewHolder).bind(position)
    }
     /**
      * The type of the constructor's listener; its one method takes a String.
      */
     interface CallBack{
        fun  onDateSelected(item: String)
     }

}
