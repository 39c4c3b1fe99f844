/*
 * Error dialog callback that ignores both close and retry clicks.
 */
package com.tordaren.sales.ui

import com.tordaren.sales.custom.ErrorDialog

class WhatsappTemplateErrorCallBack : ErrorDialog.CallBack {
    override fun onClosed() {
       //no op
    }

    override fun onTryAgainClick() {
      //no op
    }

}
