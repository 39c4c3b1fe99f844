/*
 * Holds one LeadRepo for the call-outcome screen and passes each request straight through. The
 * screen observes the LiveData the repo returns and gets the result when the request finishes. The
 * demo check, template, outcome update and mail requests all follow that pattern, differing only
 * in their arguments and answer types.
 */
package com.tordaren.sales.ui

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.WhatsappTemplate
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.repo.LeadRepo

/**
 * Forwards the call-outcome screen's calls to LeadRepo and returns its LiveData as is.
 */
class CallStatusActivityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the Application, so it lives as long as the ViewModel and survives rotations with
     * it.
     */
    val leadRepo: LeadRepo = LeadRepo(application)

    fun checkIfDemoAllowed(context: Context, leadId: Int): MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<Any?>?>> {
        return leadRepo.checkIfDemoAllowed(leadId)
    }

    fun getWhatsappTemplate(context: Context, leadId: String, status: String): MutableLiveData<BaseRepo.ApiResponseHandler<WhatsappTemplate>> {
        return leadRepo.getWhatsappTemplate(leadId, status)
    }

    /**
     * Posts null when the request fails.
     */
    fun updateDialLeadData(
        context: Context,
        status: String,
        leadId: String,
        followUpDateTime: String,
        notes: String,
        callDuration: String,
        expectedAmount: String,
        ieltsPurpose: String?,
        examDate: String?,
        demoStatus: String?,
        crsScore: String
    ): MutableLiveData<ApiResponse<Any>> {
        // The IELTS purpose, exam date and demo status may be null; every other field is passed on
        // as the string it was given.
        return leadRepo.updateDialLeadData(
            status,
            leadId,
            followUpDateTime,
            notes,
            callDuration,
            expectedAmount,
            ieltsPurpose,
            examDate,
            demoStatus,
            crsScore
        )
    }

    /**
     * A null templateId is passed on as is. The answer is a StateWithMessage rather than an
     * ApiResponseHandler.
     */
    fun sendMail(context: Context, leadId: Int, userId: Int, templateId: Int?): MutableLiveData<BaseRepo.StateWithMessage> {
        return leadRepo.sendMail(leadId, userId, templateId)
    }
}
