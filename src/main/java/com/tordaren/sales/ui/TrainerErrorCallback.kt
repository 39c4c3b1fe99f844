/*
 * Gives the trainer lookup's error dialog a callback that does nothing.
 */
package com.tordaren.sales.ui

import com.tordaren.sales.custom.ErrorDialog

internal class TrainerErrorCallback : ErrorDialog.CallBack {
    override fun onTryAgainClick() {
    }

    override fun onClosed() {
    }

}
