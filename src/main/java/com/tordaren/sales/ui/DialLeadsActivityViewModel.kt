/*
 * Holds a LeadRepo for the dial screen and forwards each request to it unchanged, returning the
 * repo's LiveData for the activity to observe. The escalation, demo and trial checks, single-lead,
 * template and mail calls all share that shape. getEmailData alone returns nothing and works by
 * side effect.
 */
package com.tordaren.sales.ui

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.WhatsappTemplate
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.repo.LeadRepo

/**
 * Forwards the dial screen's calls to LeadRepo; the user id comes from the stored session there.
 */
class DialLeadsActivityViewModel(application: Application) : AndroidViewModel(application) {

    val leadRepo: LeadRepo = LeadRepo(application)

    /**
     * Fills AppConstant.emailTemplateList; nothing is returned.
     */
    fun getEmailData(context: Context) {
        leadRepo.getEmailData(context)
    }

    /**
     * Reason, time to call and lead id go to the repo as given, with no checks here.
     */
    fun makeEsc(reason: String, timeToCall: String, leadId: String): MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<Any?>?>> {
        return leadRepo.makeEsc(reason, timeToCall, leadId)
    }

    fun checkIfDemoAllowed(context: Context, leadId: Int): MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<Any?>?>> {
        return leadRepo.checkIfDemoAllowed(leadId)
    }

    /**
     * Same shape as checkIfDemoAllowed, asked for a trial class instead.
     */
    fun checkIfTrialAllowed(context: Context, leadId: Int): MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<Any?>?>> {
        return leadRepo.checkIfTrialAllowed(leadId)
    }

    /**
     * Lead id "0" loads the next lead to dial.
     */
    fun getSingleLead(context: Context, userId: String, leadId: String): MutableLiveData<BaseRepo.ApiResponseHandler<Lead>> {
        // userId and leadId are passed on unchanged as strings.
        return leadRepo.getSingleLead(userId, leadId)
    }

    fun getWhatsappTemplate(context: Context, leadId: String, status: String): MutableLiveData<BaseRepo.ApiResponseHandler<WhatsappTemplate>> {
        return leadRepo.getWhatsappTemplate(leadId, status)
    }

    /**
     * A null templateId is passed on as is.
     */
    fun sendMail(context: Context, leadId: Int, userId: Int, templateId: Int?): MutableLiveData<BaseRepo.StateWithMessage> {
        return leadRepo.sendMail(leadId, userId, templateId)
    }
}
