/*
 * A thin ViewModel for the demo form that passes each form request straight to one LeadRepo and
 * hands back the MutableLiveData the repo returns, for the screen to observe. Each method is a
 * one-line delegation: no caching, validation or transformation happens here. The only shared
 * state is the repo, built once per ViewModel from the Application. The caller still supplies a
 * Context on every call, and the repo uses it alongside its own Application.
 */
package com.tordaren.sales.ui

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.BrandsResponse
import com.tordaren.sales.data.local.models.CoursesResponse
import com.tordaren.sales.data.local.models.ScheduleTrialResponse
import com.tordaren.sales.data.local.models.TrainerAvailResponse
import com.tordaren.sales.data.local.models.TrialOrderCreateResponse
import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerRequest
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerResponse
import com.tordaren.sales.data.remote.DemoExtraQuestionResponse
import com.tordaren.sales.pojo.DemoFields
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.repo.LeadRepo

/**
 * Because this extends AndroidViewModel, it survives configuration changes, so the repo below is
 * not rebuilt when the screen is recreated.
 */
class DemoFormActivityViewModel(application: Application) :AndroidViewModel(application) {

    /**
     * Built with the Application rather than an Activity, so holding the repo for the ViewModel's
     * lifetime does not keep a destroyed screen alive.
     */
    val leadRepo: LeadRepo = LeadRepo(application)

    /**
     * A null packId is passed through unchanged. The result is wrapped in
     * BaseRepo.ApiResponseHandler, unlike getTrainerAvalList, which returns a TrainerAvailResponse
     * directly.
     */
    fun getTrainerList(context: Context,packId: Int?, timeSlot: String,date: String, language: String): MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<ArrayList<String>>>> {
        return leadRepo.checkTrainerAndGetList(context,packId,timeSlot,date, language )
    }

    /**
     * Same inputs as getTrainerList except that it takes days instead of a single date, and it
     * calls a different repo method.
     */
    fun getTrainerAvalList(context: Context,packId: Int?, timeSlot: String,days: String, language: String): MutableLiveData<TrainerAvailResponse> {
        return leadRepo.checkTrainerAvailablity(context,packId,timeSlot,days, language )
    }

    fun getFields(context: Context): MutableLiveData<ApiResponse<DemoFields>> {
        return leadRepo.demoRequest(context)
    }

    fun saveDemoForm(){

    }

    fun validateDemoForm(){

    }

    /**
     * brandId and packId are forwarded as given; the response type is DemoExtraQuestionResponse.
     */
    fun getDemoExtraQuestion(context: Context, brandId: Int, packId: Int):MutableLiveData<DemoExtraQuestionResponse>{
        return leadRepo.demoExtraQuestionRequest(context, brandId, packId)
    }

    /**
     * The answer request object is sent as built by the caller, with nothing added or checked
     * here.
     */
    fun setDemoExtraQuestionAnswer(context: Context, req:DemoExtraQuestionAnswerRequest):MutableLiveData<DemoExtraQuestionAnswerResponse>{
        return leadRepo.demoExtraQuestionAnswerRequest(context, req)
    }

    fun createDemo(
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
    ): MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<Any>>> {
        // The arguments are forwarded by position in exactly the declared order. 36 of them are
        // Strings, so swapping two of them in either list still compiles but sends values under
        // the wrong fields.
        return leadRepo.createDemno(
            context,
            lead_id,
            slot,
            date,
            teacher,
            packageName,
            user_id,
            phone,
            email,
            name,
            country,
            leadSource,
            course_pitched,
            will_join,
            remarks,
            demo_platform,
            ielts_purpose,
            no_of_attempts,
            module,
            exam_date,
            occupation,
            previous_score,
            crs_value,
            fluent_purpose,
            fluent_profile,
            prev_training,
            month_earnings,
            emaester_profile,
            hours_available,
            past_experience,
            reason_trial_class,
            upsc_demo_profile,
            upsc_understand,
            upsc_year,
            upsc_exam_lang,
            upsc_optional,
            upsc_stage,
            isDraft
        )
    }

    /**
     * The request map goes to the repo untouched, so its keys and null values are checked only by
     * what the repo or server does with them.
     */
    fun createTrailOrder(context: Context, request: Map<String, Any?>): MutableLiveData<TrialOrderCreateResponse> {
        return leadRepo.createTrailOrder(context, request)
    }

    fun scheduleTrial(context: Context, request: Map<String, Any?>): MutableLiveData<ScheduleTrialResponse> {
        return leadRepo.scheduleTrailClass(context, request)
    }

    fun getAllBrands(context: Context): MutableLiveData<BrandsResponse> {
        return leadRepo.getAllBrand(context)
    }

    fun getBrandCourses(context: Context, value: String): MutableLiveData<CoursesResponse> {
        return leadRepo.getBrandCourses(context, value)
    }

    /**
     * Identical to getCoursePackagesTrial except that it passes false as the repo's third argument
     * where that method passes true.
     */
    fun getCoursePackages(context: Context, courseId: Int): MutableLiveData<CoursesResponse> {
        return leadRepo.getCoursePackage(context, courseId,false)
    }

    fun getCoursePackagesTrial(context: Context, courseId: Int): MutableLiveData<CoursesResponse> {
        return leadRepo.getCoursePackage(context, courseId,true)
    }

}
