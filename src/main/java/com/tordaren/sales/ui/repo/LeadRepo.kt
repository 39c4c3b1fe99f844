/*
 * Wraps each backend call on apiService. A call starts at once on Schedulers.io() and either
 * returns a new MutableLiveData or fills one the caller passes in. With no observeOn, the success
 * and error consumers run on the io thread, so they post with postValue and observers receive on
 * the main thread. Most calls wrap the result in ApiResponseHandler, and errors go through
 * getErrorResponse. Others post the raw body, or null on error. No subscription is kept or
 * disposed, so a call runs to its end even if its screen is gone. The nullable and retyped casts
 * change only generic types, letting the shared consumers accept the callers' LiveData.
 */
package com.tordaren.sales.ui.repo

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.BrandsResponse
import com.tordaren.sales.data.local.models.CoursesResponse
import com.tordaren.sales.data.local.models.ScheduleTrialResponse
import com.tordaren.sales.data.local.models.TrailClassListResponse
import com.tordaren.sales.data.local.models.TrainerAvailResponse
import com.tordaren.sales.data.local.models.TrialOrderCreateResponse
import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.CounselorReportDatum
import com.tordaren.sales.data.remote.CreateSprintResponse
import com.tordaren.sales.data.remote.DashboardData
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerRequest
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerResponse
import com.tordaren.sales.data.remote.DemoExtraQuestionResponse
import com.tordaren.sales.data.remote.DemoItem
import com.tordaren.sales.data.remote.LeadDurationUploadData
import com.tordaren.sales.data.remote.LeadLogDatum
import com.tordaren.sales.data.remote.SprintListResponse
import com.tordaren.sales.data.remote.UpdateCallLogResponse
import com.tordaren.sales.data.remote.WhatsappTemplate
import com.tordaren.sales.pojo.DemoFields
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.pojo.LeadStatus
import com.tordaren.sales.pojo.LoginResponseModel
import com.tordaren.sales.pojo.PerformanceResponseModel
import com.tordaren.sales.pojo.SearchLeadResponseModel
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Every call runs on the io scheduler and posts its result through the consumer made for it.
 */
class LeadRepo(application: Application) : BaseRepo(application) {

    /**
     * The consumers post handlers typed for a nullable payload; observers read the payload type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> MutableLiveData<ApiResponseHandler<T>>.nullable() =
        this as MutableLiveData<ApiResponseHandler<T?>>

    /**
     * The same for the other consumers, whose types differ from the callers' only in nullability.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> MutableLiveData<*>.retyped() = this as MutableLiveData<T>

    /**
     * For the calls with no consumer of their own: success is status 1, the whole response is the data.
     */
    private fun <T> handled(response: MutableLiveData<ApiResponseHandler<ApiResponse<T>>>) =
        Consumer<ApiResponse<T>> { response.postValue(ApiResponseHandler(it.status == 1, "Error", it.message, it)) }

    fun loginGoogle(
        token: String,
        email: String,
        device: String
    ): MutableLiveData<ApiResponseHandler<LoginResponseModel>> {
        val response = MutableLiveData<ApiResponseHandler<LoginResponseModel>>()
        // Sends "" as the fourth argument. The FCM id is read from the session store and is null
        // when the store or the id is missing. LoginCheckConsumer receives the same LiveData, cast
        // to a nullable payload.
        apiService.loginGoogle(token, email, "", device, sharedPref?.fcmId)
            .subscribeOn(Schedulers.io())
            .subscribe(LoginCheckConsumer(response.nullable()), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun loginCheck(
        email: String,
        password: String,
        device: String
    ): MutableLiveData<ApiResponseHandler<LoginResponseModel>> {
        val response = MutableLiveData<ApiResponseHandler<LoginResponseModel>>()
        // Unlike loginGoogle, a missing FCM id is sent as "" here, never null.
        apiService.loginCheck(email, password, device, sharedPref?.fcmId ?: "")
            .subscribeOn(Schedulers.io())
            .subscribe(LoginCheck2Consumer(response.nullable()), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    /**
     * Returns a bare ApiResponse rather than a handler. Both outcomes are posted by the
     * MakeOTCallRequest consumers, so what an observer sees on failure depends on
     * MakeOTCallRequestErrorConsumer.
     */
    fun makeOTCallRequest(userId: String, leadId: String): MutableLiveData<ApiResponse<Any?>?> {
        val response = MutableLiveData<ApiResponse<Any?>?>()
        apiService.makeOTCallRequest(userId, leadId)
            .subscribeOn(Schedulers.io())
            .subscribe(MakeOTCallRequestConsumer(response), MakeOTCallRequestErrorConsumer(response))
        return response
    }

    fun getSearchData(
        name: String,
        email: String,
        mobileNumber: String,
        leadStatus: String,
        followupDate: String,
        userId: String,
        page: Int,
        count: Int
    ): MutableLiveData<ApiResponseHandler<SearchLeadResponseModel>> {
        val response = MutableLiveData<ApiResponseHandler<SearchLeadResponseModel>>()
        // All filters go to the server exactly as given, empty strings included. page and count
        // select the slice.
        apiService.getSearchLeadData(name, email, mobileNumber, leadStatus, followupDate, userId, page, count)
            .subscribeOn(Schedulers.io())
            .subscribe(GetSearchDataConsumer(response.nullable()), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    /**
     * One page of the user's own leads; page is the last lead id received, 0 for the first.
     */
    fun getMyLeads(userId: String, page: Int, count: Int): MutableLiveData<ApiResponseHandler<ApiResponse<ArrayList<Lead>>>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<ArrayList<Lead>>>>()
        // Only the user, page and count are sent; every other argument is null. handled treats
        // status 1 as success. A response with status 0 still posts a handler that carries the
        // response and its message, but marked as failed.
        apiService.getMyLeads(userId, null, null, null, null, null, page, count, null, null)
            .subscribeOn(Schedulers.io())
            .subscribe(handled(response), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    /**
     * Posts into the caller's LiveData, which its screen observes once for every page.
     */
    fun getDemoList(
        name: String,
        email: String,
        phone: String,
        scheduleDate: String,
        createdDate: String,
        page: Int,
        count: Int,
        response: MutableLiveData<ApiResponseHandler<ApiResponse<ArrayList<DemoItem>>>>
    ) {
        // The user id comes from the session store, not a parameter, and is null if the store is
        // unset. The caller reuses one LiveData for every page, so an answer for an earlier page
        // can arrive after a later one.
        apiService.getDemoList(sharedPref?.userId?.toString(), name, email, phone, scheduleDate, createdDate, page, count)
            .subscribeOn(Schedulers.io())
            .subscribe(handled(response), Consumer { response.postValue(getErrorResponse(it)) })
    }

    /**
     * Posts into the caller's LiveData, like getDemoList.
     */
    fun getCounsalorReport(
        startDate: String,
        endDate: String,
        userId: String,
        response: MutableLiveData<ApiResponseHandler<ApiResponse<ArrayList<CounselorReportDatum>>>>
    ) {
        // Status 1 is success through handled. The whole ApiResponse, including its list of days,
        // becomes the handler's data.
        apiService.getCounsalorReport(startDate, endDate, userId)
            .subscribeOn(Schedulers.io())
            .subscribe(handled(response), Consumer { response.postValue(getErrorResponse(it)) })
    }

    fun getPerformance(userId: String, startDate: String, endDate: String): MutableLiveData<ApiResponseHandler<PerformanceResponseModel>> {
        val response = MutableLiveData<ApiResponseHandler<PerformanceResponseModel>>()
        // Same rule as handled (status 1 is success, the whole response is the data). It is
        // written inline because the result is a PerformanceResponseModel, not an ApiResponse.
        apiService.getPerformance(userId, startDate, endDate)
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer { response.postValue(ApiResponseHandler(it.status == 1, "Error", it.message, it)) },
                Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    /**
     * lastLeadId null asks for the first page (the same form as getLeadLogData's).
     */
    fun getLeadLogData(
        userId: String,
        lastLeadId: String?
    ): MutableLiveData<ApiResponseHandler<ApiResponse<List<LeadLogDatum>>>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<List<LeadLogDatum>>>>()
        // lastLeadId is passed through unchanged, null included.
        apiService.getLeadCallLogData(userId, lastLeadId)
            .subscribeOn(Schedulers.io())
            .subscribe(handled(response), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun getDashboardData(userId: String, fcmId: String?): MutableLiveData<ApiResponseHandler<ApiResponse<DashboardData>>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<DashboardData>>>()
        // fcmId is sent as given and may be null.
        apiService.getDashboardData(userId, fcmId)
            .subscribeOn(Schedulers.io())
            .subscribe(handled(response), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun leadStatusList(userId: Int): MutableLiveData<ApiResponse<ArrayList<LeadStatus>>> {
        val response = MutableLiveData<ApiResponse<ArrayList<LeadStatus>>>()
        // Posts no handler. Success posts the response itself and any error posts null. Observers
        // must read null as failure, and they get no message.
        apiService.leadStatusList(userId)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { response.postValue(it) }, Consumer { response.postValue(null) })
        return response
    }

    /**
     * The consumer stores the templates in AppConstant.emailTemplateList.
     */
    fun getEmailData(context: Context) {
        // Returns nothing and posts nothing. Results reach the app only through the consumer, and
        // an error is only printed.
        apiService.getEmailData()
            .subscribeOn(Schedulers.io())
            .subscribe(GetEmailTemplateDataConsumer<Any>(context), Consumer { it.printStackTrace() })
    }

    fun sendMail(leadId: Int, userId: Int, templateId: Int?): MutableLiveData<StateWithMessage> {
        val response = MutableLiveData<StateWithMessage>()
        // Status 1 maps to SUCCESS and any other status to FAILURE, with a null message becoming
        // "". On error the message posted is apiMessage from BaseRepo, not the exception's own
        // text.
        apiService.sendEMail(leadId, userId, templateId)
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer { response.postValue(StateWithMessage(if (it.status == 1) STATE.SUCCESS else STATE.FAILURE, it.message ?: "")) },
                Consumer { response.postValue(StateWithMessage(STATE.FAILURE, apiMessage)) })
        return response
    }

    fun makeEsc(reason: String, timeToCall: String, leadId: String): MutableLiveData<ApiResponseHandler<ApiResponse<Any?>?>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<Any?>?>>()
        // leadId.toInt() runs on the caller's thread while the call is being built. A non-numeric
        // id throws NumberFormatException there, before anything is subscribed or posted. The user
        // id comes from the session store.
        apiService.makeLeadEscalationCall(leadId.toInt(), sharedPref?.userId, reason, timeToCall)
            .subscribeOn(Schedulers.io())
            .subscribe(MakeEscConsumer(response), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun checkIfDemoAllowed(leadId: Int): MutableLiveData<ApiResponseHandler<ApiResponse<Any?>?>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<Any?>?>>()
        // The user id comes from the session store. How the answer becomes a handler is decided by
        // CheckIfDemoAllowedConsumer.
        apiService.checkDemoAllowed(leadId, sharedPref?.userId)
            .subscribeOn(Schedulers.io())
            .subscribe(CheckIfDemoAllowedConsumer(response), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun checkIfTrialAllowed(leadId: Int): MutableLiveData<ApiResponseHandler<ApiResponse<Any?>?>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<Any?>?>>()
        // Same shape as checkIfDemoAllowed, using the trial endpoint and its own consumer.
        apiService.checkTrialAllowed(leadId, sharedPref?.userId)
            .subscribeOn(Schedulers.io())
            .subscribe(CheckIfTrialAllowedConsumer(response), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    /**
     * Lead id "0" asks the server for the next lead to dial.
     */
    fun getSingleLead(userId: String, leadId: String): MutableLiveData<ApiResponseHandler<Lead>> {
        val response = MutableLiveData<ApiResponseHandler<Lead>>()
        // Calls getNewLead with both ids as given. GetSingleLeadConsumer receives the LiveData
        // cast to a nullable Lead payload.
        apiService.getNewLead(userId, leadId)
            .subscribeOn(Schedulers.io())
            .subscribe(GetSingleLeadConsumer(response.nullable()), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun getWhatsappTemplate(leadId: String, status: String): MutableLiveData<ApiResponseHandler<WhatsappTemplate>> {
        val response = MutableLiveData<ApiResponseHandler<WhatsappTemplate>>()
        // The user id is taken from the session store and turned into a string, or null when the
        // store or id is missing.
        apiService.getWhatsappTemplate(sharedPref?.userId?.toString(), leadId, status)
            .subscribeOn(Schedulers.io())
            .subscribe(GetWhatsappTemplateConsumer(response.nullable()), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun updateDialLeadData(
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
        val response = MutableLiveData<ApiResponse<Any>>()
        // The user id comes from the session store. All other fields are sent as given, and the
        // optional ones may be null. On any error null is posted, so observers must treat null as
        // failure.
        apiService.updateLead(
            sharedPref?.userId, leadId, status, followUpDateTime, notes, callDuration,
            expectedAmount, ieltsPurpose, examDate, demoStatus, crsScore
        )
            .subscribeOn(Schedulers.io())
            .subscribe(UpdateLeadDataConsumer<Any>(response), Consumer { response.postValue(null) })
        return response
    }

    /**
     * Posts "success", the server's message, or "failure".
     */
    fun createCallRequest(userId: String, leadId: String, otCallId: String?): MutableLiveData<String> {
        val response = MutableLiveData<String>()
        // Both consumers receive the same LiveData, retyped to their own generic type, so every
        // outcome ends up as a String in it.
        apiService.createCallRequest(userId, leadId, otCallId)
            .subscribeOn(Schedulers.io())
            .subscribe(CreateCallRequestConsumer<String>(response.retyped()), CreateCallRequestErrorConsumer<String>(response.retyped()))
        return response
    }

    /**
     * Uploads the call records; data is the UpdateLeadResponseModel.
     */
    fun updateRecoardingUrl(dataList: List<LeadDurationUploadData>): MutableLiveData<ApiResponseHandler<Any>> {
        val response = MutableLiveData<ApiResponseHandler<Any>>()
        // On success, status 1 sets the success flag and the whole response becomes the handler's
        // data. Errors are posted by UpdateCallDurationErrorConsumer rather than getErrorResponse.
        apiService.updateRecoardingUrl(dataList)
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer { response.postValue(ApiResponseHandler(it?.status == 1, "Error", it?.message, it)) },
                UpdateCallDurationErrorConsumer<Any>(response))
        return response
    }

    fun getCallUpdated(userId: Int, lastLeadId: String?): MutableLiveData<UpdateCallLogResponse> {
        val response = MutableLiveData<UpdateCallLogResponse>()
        // Posts the raw response, or null on any error.
        apiService.getCallUpdated(userId, lastLeadId)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { response.postValue(it) }, Consumer { response.postValue(null) })
        return response
    }

    fun listTrailClass(context: Context, request: Map<String, Any>): MutableLiveData<TrailClassListResponse> {
        val response = MutableLiveData<TrailClassListResponse>()
        apiService.listTrailClass(request)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { response.postValue(it.body()) }, Consumer { response.postValue(null) })
        return response
    }

    fun deleteTrailClass(context: Context, request: Map<String, Any>): MutableLiveData<ScheduleTrialResponse> {
        val response = MutableLiveData<ScheduleTrialResponse>()
        // Same handling as listTrailClass: body() on success, null on error.
        apiService.deleteClass(request)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { response.postValue(it.body()) }, Consumer { response.postValue(null) })
        return response
    }

    fun cancelTrailClass(context: Context, request: Map<String, Any>): MutableLiveData<ScheduleTrialResponse> {
        val response = MutableLiveData<ScheduleTrialResponse>()
        apiService.cancelClass(request)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { response.postValue(it.body()) }, CancelTrailErrorConsumer<ScheduleTrialResponse>(response.retyped()))
        return response
    }

    fun leadSprintData(context: Context, salesAdminEmail: String, page: Int): MutableLiveData<SprintListResponse> {
        val response = MutableLiveData<SprintListResponse>()
        // Fetches one page of sprints by the admin's email. Errors post null.
        apiService.getSprintList(salesAdminEmail, page)
            .subscribeOn(Schedulers.io())
            .subscribe(LeadSprintDataConsumer<SprintListResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    fun createSprint(
        context: Context,
        date: String,
        startTime: String,
        endTime: String,
        type: String,
        userId: String
    ): MutableLiveData<CreateSprintResponse> {
        val response = MutableLiveData<CreateSprintResponse>()
        // userId goes first to the API, although it is the last parameter here.
        // CreateSprintErrorConsumer is a shared object that is not given this LiveData, so on
        // failure nothing is posted into it.
        apiService.createSprint(userId, date, startTime, endTime, type)
            .subscribeOn(Schedulers.io())
            .subscribe(CreateSprintConsumer<CreateSprintResponse>(response.retyped()), CreateSprintErrorConsumer)
        return response
    }

    fun sprintInactive(context: Context, sprintId: String, userId: String): MutableLiveData<CreateSprintResponse> {
        val response = MutableLiveData<CreateSprintResponse>()
        // The API takes userId before sprintId, the reverse of this method's order. As with
        // createSprint, the error consumer is not given this LiveData.
        apiService.makeSprintInactive(userId, sprintId)
            .subscribeOn(Schedulers.io())
            .subscribe(SprintInactiveConsumer<CreateSprintResponse>(response.retyped()), SprintInactiveErrorConsumer)
        return response
    }

    fun checkTrainerAndGetList(
        context: Context,
        packId: Int?,
        timeSlot: String,
        date: String,
        language: String
    ): MutableLiveData<ApiResponseHandler<ApiResponse<ArrayList<String>>>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<ArrayList<String>>>>()
        // The user id comes from the session store. The consumer receives the LiveData cast to a
        // nullable payload, and errors go through getErrorResponse.
        apiService.checkTrainerAndGetList(sharedPref?.userId, packId, timeSlot, date, language)
            .subscribeOn(Schedulers.io())
            .subscribe(CheckTrainerAndGetListConsumer(response.nullable()), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    fun checkTrainerAvailablity(
        context: Context,
        packId: Int?,
        timeSlot: String,
        days: String,
        language: String
    ): MutableLiveData<TrainerAvailResponse> {
        val response = MutableLiveData<TrainerAvailResponse>()
        // Unlike checkTrainerAndGetList, no user id is sent. Errors post null.
        apiService.checkTrainerAvailabltiy(packId, timeSlot, days, language)
            .subscribeOn(Schedulers.io())
            .subscribe(CheckTrainerAvailablityConsumer<TrainerAvailResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    fun demoRequest(context: Context): MutableLiveData<ApiResponse<DemoFields>> {
        val response = MutableLiveData<ApiResponse<DemoFields>>()
        // The user id comes from the session store. Errors post null.
        apiService.getDemoFields(sharedPref?.userId)
            .subscribeOn(Schedulers.io())
            .subscribe(DemoRequestConsumer<ApiResponse<DemoFields>>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    fun demoExtraQuestionRequest(context: Context, brandId: Int, packId: Int): MutableLiveData<DemoExtraQuestionResponse> {
        val response = MutableLiveData<DemoExtraQuestionResponse>()
        // Questions are fetched for the brand and pack pair. Errors post null.
        apiService.getDemoExtraQuestion(brandId, packId)
            .subscribeOn(Schedulers.io())
            .subscribe(DemoExtraQuestionConsumer<DemoExtraQuestionResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    fun demoExtraQuestionAnswerRequest(
        context: Context,
        request: DemoExtraQuestionAnswerRequest
    ): MutableLiveData<DemoExtraQuestionAnswerResponse> {
        val response = MutableLiveData<DemoExtraQuestionAnswerResponse>()
        // The request object is sent as it is. Errors post null.
        apiService.sendDemoExtraQuestionAnswer(request)
            .subscribeOn(Schedulers.io())
            .subscribe(DemoExtraQuestionAnswerConsumer<DemoExtraQuestionAnswerResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    fun createDemno(
        context: Context,
        lead_id: String,
        slot: String,
        date: String,
        teacher: String,
        packageName: String,
        user_id: String,
        phone: String,
        email: String,
        name: String,
        country: String,
        leadSource: String,
        course_pitched: String,
        will_join: String,
        remarks: String,
        demo_platform: String,
        ielts_purpose: String,
        no_of_attempts: String,
        module: String,
        exam_date: String,
        occupation: String,
        previous_score: String,
        crs_value: String,
        fluent_purpose: String,
        fluent_profile: String,
        prev_training: String,
        month_earnings: String,
        emaester_profile: String,
        hours_available: String,
        past_experience: String,
        reason_trial_class: String,
        upsc_demo_profile: String,
        upsc_understand: String,
        upsc_year: String,
        upsc_exam_lang: String,
        upsc_optional: String,
        upsc_stage: String,
        isDraft: Boolean
    ): MutableLiveData<ApiResponseHandler<ApiResponse<Any>>> {
        val response = MutableLiveData<ApiResponseHandler<ApiResponse<Any>>>()
        // Every value is passed by position in the same order as the parameters, ending with
        // isDraft. Adding or moving a field means changing this list and the API's signature
        // together.
        apiService.createDemo(
            lead_id, slot, date, teacher, packageName, user_id, phone, email, name, country, leadSource,
            course_pitched, will_join, remarks, demo_platform, ielts_purpose, no_of_attempts, module,
            exam_date, occupation, previous_score, crs_value, fluent_purpose, fluent_profile, prev_training,
            month_earnings, emaester_profile, hours_available, past_experience, reason_trial_class,
            upsc_demo_profile, upsc_understand, upsc_year, upsc_exam_lang, upsc_optional, upsc_stage, isDraft
        )
            .subscribeOn(Schedulers.io())
            .subscribe(CreateDemnoConsumer<Any>(response.retyped()), Consumer { response.postValue(getErrorResponse(it)) })
        return response
    }

    /**
     * The API takes Map<String, Any>; Gson writes the nulls the same way either way.
     */
    @Suppress("UNCHECKED_CAST")
    fun createTrailOrder(context: Context, request: Map<String, Any?>): MutableLiveData<TrialOrderCreateResponse> {
        val response = MutableLiveData<TrialOrderCreateResponse>()
        // The cast is not checked at run time. The map is handed over unchanged, null values
        // included.
        apiService.createTrailOrder(request as Map<String, Any>)
            .subscribeOn(Schedulers.io())
            .subscribe(CreateTrailOrderConsumer<TrialOrderCreateResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    @Suppress("UNCHECKED_CAST")
    fun scheduleTrailClass(context: Context, request: Map<String, Any?>): MutableLiveData<ScheduleTrialResponse> {
        val response = MutableLiveData<ScheduleTrialResponse>()
        apiService.scheduleTrailClass(request as Map<String, Any>)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { response.postValue(it.body()) }, Consumer { response.postValue(ScheduleTrialResponse("error", it.message, it.message)) })
        return response
    }

    fun getAllBrand(context: Context): MutableLiveData<BrandsResponse> {
        val response = MutableLiveData<BrandsResponse>()
        // Fetches all brands. Errors post null.
        apiService.getBrandList()
            .subscribeOn(Schedulers.io())
            .subscribe(GetAllBrandConsumer<BrandsResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    fun getBrandCourses(context: Context, value: String): MutableLiveData<CoursesResponse> {
        val response = MutableLiveData<CoursesResponse>()
        // value is passed straight through to select the brand's courses. Errors post null.
        apiService.getBrandCourses(value)
            .subscribeOn(Schedulers.io())
            .subscribe(GetBrandCoursesConsumer<CoursesResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }

    /**
     * trial picks the trial packages, otherwise the demo ones.
     */
    fun getCoursePackage(context: Context, courseId: Int, trial: Boolean): MutableLiveData<CoursesResponse> {
        val response = MutableLiveData<CoursesResponse>()
        // Sends trial and its negation as two flags, so exactly one is true. For example,
        // getCoursePackage(ctx, 5, true) sends (5, true, false).
        apiService.getCoursePackages(courseId, trial, !trial)
            .subscribeOn(Schedulers.io())
            .subscribe(GetCoursePackageConsumer<CoursesResponse>(response.retyped()), Consumer { response.postValue(null) })
        return response
    }
}
