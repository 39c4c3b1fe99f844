/*
 * Handles an email-template response with side effects instead of LiveData. On status 1 it can
 * replace the shared AppConstant.emailTemplateList; otherwise it may show the server message as a
 * short toast.
 */
package com.tordaren.sales.ui.repo

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.tordaren.sales.pojo.EmailTemplateResponseModel
import com.tordaren.sales.utility.AppConstant

import io.reactivex.functions.Consumer

class GetEmailTemplateDataConsumer<T>(private val context: Context) : Consumer<EmailTemplateResponseModel> {

    override fun accept(t: EmailTemplateResponseModel) {

        if (t.status == 1) {
            // The elvis binds before the comparison, so a null list counts as size 0; null or
            // empty keeps the previous list, and size 3 replaces it.
            if (t.emailTemplate?.size ?: 0 > 0) {
                AppConstant.emailTemplateList = t.emailTemplate
            }
        } else {
            try {
                // An empty or null message shows nothing, and any exception from building the
                // toast is printed rather than thrown.
                if (!TextUtils.isEmpty(t.message))
                    Toast.makeText(context, t.message, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
