/*
 * Shows an error message with a retry button and, when cancelable, a close icon, and reports each
 * choice to the CallBack given at construction. Views are bound and filled in onCreate. Both
 * buttons dismiss the dialog before calling the listener, so whatever the listener shows next does
 * not appear under this dialog.
 */
package com.tordaren.sales.custom

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.tordaren.sales.R

class ErrorDialog : Dialog {
    internal var title: String
    internal var description: String? = null
    internal var context: Context
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var tvUpdate: TextView? = null
    private val isCancelable: Boolean
    val progressBar: ProgressDialog
    lateinit var ivClose: ImageView
    internal var listener: CallBack

    constructor(
        context: Context,
        title: String,
        description: String?,
        isCancelable: Boolean,
        listener: CallBack
    ) : super(
        context
    ) {
        this.context = context
        this.title = title
        this.description = description
        this.isCancelable = isCancelable
        this.listener = listener
        this.progressBar = ProgressDialog(context)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_view_error)
        // Stretches the window to the full screen width while its height follows the content. This
        // is applied after setContentView, once the layout is set.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        tvTitle = findViewById(R.id.title)
        tvDescription = findViewById(R.id.tv_message)
        tvUpdate = findViewById(R.id.tv_update_now)
        ivClose = findViewById(R.id.iv_close)
        // Hiding the close icon removes the only path to onClosed. Back-button cancel is not
        // turned off here and calls neither listener method.
        if (isCancelable) {
            ivClose.visibility = View.VISIBLE
        } else {
            ivClose.visibility = View.GONE
        }
        ivClose.setOnClickListener {
            dismiss()
            listener.onClosed()
        }
        // An empty title hides its view. A null or empty description does the same; otherwise the
        // description is rendered as HTML.
        if (!TextUtils.isEmpty(title)) {
            tvTitle!!.text = title
        } else {
            tvTitle!!.visibility = View.GONE
        }

        if (TextUtils.isEmpty(description).not()) {
            tvDescription!!.setText(Html.fromHtml(description))
        } else {
            tvDescription!!.visibility = View.GONE
        }

        // The tv_update_now view serves as the retry button here and triggers onTryAgainClick.
        tvUpdate!!.setOnClickListener {
            dismiss()
            listener.onTryAgainClick()
        }


    }


    interface CallBack{
        fun onClosed()
        fun onTryAgainClick()
    }

}
