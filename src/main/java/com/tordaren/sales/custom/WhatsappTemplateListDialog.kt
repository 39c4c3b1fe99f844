/*
 * Lists WhatsApp templates in a RecyclerView for the user to pick from, with a bottom button whose
 * label the caller supplies. Picks from WhatsappTemplateRecyclerAdapter are forwarded unchanged to
 * the CallBack's onItemSelected as a Spanned item and its position. A pick does not dismiss this
 * dialog. The button dismisses it and then calls OnSkipclick.
 */
package com.tordaren.sales.custom

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Spanned
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.adapter.WhatsappTemplateRecyclerAdapter
import com.tordaren.sales.data.remote.WhatsappTemplate

class WhatsappTemplateListDialog(
  activity: Activity,
  val list: List<WhatsappTemplate.Template>,
  val btntext: String,
  val listener: CallBack
) : Dialog(activity) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_base)
    // Stretches the window to full width with content height, after setContentView has set the
    // layout.
    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


    findViewById<TextView>(R.id.tv_title).text ="SELECT WHATSAPP TEMPLATE"
    findViewById<Button>(R.id.cancelButton).text =btntext

    var adapter = WhatsappTemplateRecyclerAdapter(object :
      WhatsappTemplateRecyclerAdapter.CallBack {
      override fun onItemClick(item: Spanned, position: Int) {
        listener.onItemSelected(item,position)
      }
    })

    findViewById<RecyclerView>(R.id.recyclerList).adapter=adapter
    adapter.submitList(list)

    findViewById<Button>(R.id.cancelButton).setOnClickListener {
      dismiss()
      listener.OnSkipclick()
    }
  }

  public interface CallBack {
    fun onItemSelected(item: Spanned, position: Int)
    fun OnSkipclick()
  }
}
