package com.tordaren.sales.utility

import android.content.DialogInterface

class ShowListDialogClickListener(private val cancelListener: CommonUtils.DialogCallback) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Dismisses first, so onCancel runs with the dialog already closed.
        di.dismiss()
        cancelListener.onCancel()
    }
}
