/*
 * For whichever button fires it, closes the dialog first and then reports the cancel to the
 * DialogCallback.
 */
package com.tordaren.sales.utility

import android.content.DialogInterface

class ShowListDialogClickListener(private val cancelListener: CommonUtils.DialogCallback) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        cancelListener.onCancel()
    }
}
