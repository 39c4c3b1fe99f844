/*
 * Cancels the clicked dialog; stateless, so one shared object serves every dialog.
 */
package com.tordaren.sales.ui

import android.content.DialogInterface

internal object EmailTemplateCancelListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
     di.cancel()
    }

}
