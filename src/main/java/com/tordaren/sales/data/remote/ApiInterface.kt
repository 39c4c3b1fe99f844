/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Single that delivers one
 * response or one error to its subscriber. Most calls are form-encoded POSTs built from nullable
 * parameters, and Retrofit drops a null field from the request instead of sending an empty value.
 * A few calls post a Map, a list or a data object as the body, and several use absolute URLs that
 * bypass the base URL set on the Retrofit instance. Results come back as ApiResponse wrappers,
 * dedicated response models, or raw Retrofit Response objects for some trial class calls.
 */
package com.tordaren.sales.data.remote

import com.tordaren.sales.BuildConfig
import com.tordaren.sales.data.local.models.BrandsResponse
import com.tordaren.sales.data.local.models.CoursesResponse
import com.tordaren.sales.data.local.models.ScheduleTrialResponse
import com.tordaren.sales.data.local.models.TrailClassListResponse
import com.tordaren.sales.data.local.models.TrainerAvailResponse
import com.tordaren.sales.data.local.models.TrialOrderCreateResponse
import com.tordaren.sales.pojo.DemoFields
import com.tordaren.sales.pojo.EmailTemplateResponseModel
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.pojo.LeadStatus
import com.tordaren.sales.pojo.LoginResponseModel
import com.tordaren.sales.pojo.PerformanceResponseModel
import com.tordaren.sales.pojo.SearchLeadResponseModel
import com.tordaren.sales.pojo.UpdateLeadResponseModel
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("LongParameterList")
@JvmSuppressWildcards
interface ApiInterface {
    /**
     * The version parameter defaults to BuildConfig.VERSION_CODE and is sent unless a caller
     * overrides it. Endpoints without this parameter send no version.
     */
    @FormUrlEncoded
    @POST("login/")
    fun loginCheck(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("device") device: String,
        @Field("fcm_id") fcmId: String,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<LoginResponseModel>

    /**
     * Posts to the same login path as loginCheck and adds a token field; fcmId is nullable here,
     * so a null drops fcm_id, while email, password and device are always sent.
     */
    @FormUrlEncoded
    @POST("login/")
    fun loginGoogle(
        @Field("token") token: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("device") device: String,
        @Field("fcm_id") fcmId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<LoginResponseModel>

    /**
     * Both user_id and fcm_id may be null and are then left out, so a call with both null posts
     * only version.
     */
    @FormUrlEncoded
    @POST("dashboard/")
    fun getDashboardData(
        @Field("user_id") userId: String?,
        @Field("fcm_id") fcmId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<DashboardData>>

    /**
     * Every filter is optional and each null is omitted, so getMyLeads(id, null, null, null, null,
     * null, 1, 20, null, null) posts user_id, page_number=1, count=20 and version; Int values go
     * out as their decimal text.
     */
    @FormUrlEncoded
    @POST("my-leads/")
    fun getMyLeads(
        @Field("user_id") user_id: String?,
        @Field("name") name: String?,
        @Field("email") email: String?,
        @Field("phone") phone: String?,
        @Field("follow_up_from") follow_up_from: String?,
        @Field("follow_up_to") follow_up_to: String?,
        @Field("page_number") page_number: Int?,
        @Field("count") count: Int?,
        @Field("status") leadStatus: String?,
        @Field("demo_status") demoStatus: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<ArrayList<Lead>>>

    /**
     * Uses the same paging pair as getMyLeads, but the phone filter goes under mobile_number and
     * the date filter is a single followup_date rather than a from/to range.
     */
    @FormUrlEncoded
    @POST("search-lead/")
    fun getSearchLeadData(
        @Field("name") name: String?,
        @Field("email") email: String?,
        @Field("mobile_number") mobileNumber: String?,
        @Field("status") leadStatus: String?,
        @Field("followup_date") followupDate: String?,
        @Field("user_id") userId: String?,
        @Field("page_number") page_number: Int?,
        @Field("count") count: Int?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<SearchLeadResponseModel>

    /**
     * Sends only user_id and no version; with a null user_id the form body is empty.
     */
    @FormUrlEncoded
    @POST("leads-status/")
    fun leadStatusList( @Field("user_id")user_id: Int?): Single<ApiResponse<ArrayList<LeadStatus>>>

    /**
     * Each non-null argument becomes one form field, and passing null for any of them leaves that
     * field out of the request entirely.
     */
    @FormUrlEncoded
    @POST("update-lead/")
    fun updateLead(
        @Field("user_id")user_id: Int?,
        @Field("lead_id") leadId: String?,
        @Field("status") status: String?,
        @Field("follow_up_date_time") followUpDateTime: String?,
        @Field("notes") notes: String?,
        @Field("call_duration") callDuration: String?,
        @Field("expected_amount") expectedAmount: String?,
        @Field("ielts_purpose") ielts_purpose: String?,
        @Field("exam_date") exam_date: String?,
        @Field("demo_status") demo_status: String?,
        @Field("crs_score") crs_score: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Any>>

    /**
     * Both ids fill path segments, which Retrofit URL-encodes and which throw before sending if
     * null; version is the only form field.
     */
    @FormUrlEncoded
    @POST("single-lead/{user_id}/{lead_id}/")
    fun getSingleLead(
        @Path("user_id") userId: String?,
        @Path("lead_id") leadId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Any>>

    /**
     * Shares lead-log/ with getLeadLogData; when lastLeadId is null its field is dropped and the
     * request matches getLeadLogData's exactly.
     */
    @FormUrlEncoded
    @POST("lead-log/")
    fun getLeadCallLogData(
        @Field("user_id") userId: String?,
        @Field("last_lead_id") lastLeadId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<List<LeadLogDatum>>>

    @FormUrlEncoded
    @POST("lead-log/")
    fun getLeadLogData(
        @Field("user_id") userId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<List<LeadLogDatum>>>

    /**
     * Filters and paging follow getMyLeads, with schedule_date and created_date as the two date
     * filters.
     */
    @FormUrlEncoded
    @POST("demo-listing/")
    fun getDemoList(
        @Field("user_id") user_id: String?,
        @Field("name") name: String?,
        @Field("email") email: String?,
        @Field("phone") phone: String?,
        @Field("schedule_date") scheduleDate: String?,
        @Field("created_date") createdDate: String?,
        @Field("page_number") page_number: Int?,
        @Field("count") count: Int?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<ArrayList<DemoItem>>>

    /**
     * Posts only user_id and last_lead_id, with no version, and returns its own response model
     * rather than an ApiResponse.
     */
    @FormUrlEncoded
    @POST("lead-call-recordings/")
    fun getCallUpdated(
        @Field("user_id") user_id: Int?,
        @Field("last_lead_id") lastLeadId: String?,
    ): Single<UpdateCallLogResponse>

    /**
     * Unlike getPerformance, the range goes under date_start and date_end, and the result is an
     * ApiResponse list.
     */
    @FormUrlEncoded
    @POST("perf-report/")
    fun getCounsalorReport(
        @Field("date_start") dateStart: String?,
        @Field("date_end") dateEnd: String?,
        @Field("user_id") userId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<ArrayList<CounselorReportDatum>>>

    /**
     * Dates are dd/MM/yyyy, both days included.
     */
    @FormUrlEncoded
    @POST("performance/")
    fun getPerformance(
        @Field("user_id") userId: String?,
        @Field("start_date") startDate: String?,
        @Field("end_date") endDate: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<PerformanceResponseModel>

    /**
     * Form field names do not always match parameter names: packageName is sent as package and
     * leadSource as course. Every String is nullable and dropped when null, while is_draft is
     * always sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("save-demo/")
    fun createDemo(
        @Field("lead_id") lead_id: String?,
        @Field("slot") slot: String?,
        @Field("date") date: String?,
        @Field("teacher") teacher: String?,
        @Field("package") packageName: String?,
        @Field("user_id") user_id: String?,
        @Field("phone") phone: String?,
        @Field("email") email: String?,
        @Field("name") name: String?,
        @Field("country") country: String?,
        @Field("course") leadSource: String?,
        @Field("course_pitched") course_pitched: String?,
        @Field("will_join") will_join: String?,
        @Field("remarks") remarks: String?,
        @Field("demo_platform") demo_platform: String?,
        @Field("ielts_purpose") ielts_purpose: String?,
        @Field("no_of_attempts") no_of_attempts: String?,
        @Field("module") module: String?,
        @Field("exam_date") exam_date: String?,
        @Field("occupation") occupation: String?,
        @Field("previous_score") previous_score: String?,
        @Field("crs_value") crs_value: String?,
        @Field("fluent_purpose") fluent_purpose: String?,
        @Field("fluent_profile") fluent_profile: String?,
        @Field("prev_training") prev_training: String?,
        @Field("month_earnings") month_earnings: String?,
        @Field("emaester_profile") emaester_profile: String?,
        @Field("hours_available") hours_available: String?,
        @Field("past_experience") past_experience: String?,
        @Field("reason_trial_class") reason_trial_class: String?,
        @Field("upsc_demo_profile") upsc_demo_profile: String?,
        @Field("upsc_understand") upsc_understand: String?,
        @Field("upsc_year") upsc_year: String?,
        @Field("upsc_exam_lang") upsc_exam_lang: String?,
        @Field("upsc_optional") upsc_optional: String?,
        @Field("upsc_stage") upsc_stage: String?,
        @Field("is_draft") is_draft: Boolean,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Any>>

    /**
     * ot_call_id is filled from otCallId and dropped when null; the reply is typed like the
     * lead-log calls.
     */
    @FormUrlEncoded
    @POST("record-data/")
    fun createCallRequest(
        @Field("user_id") user_id: String?,
        @Field("lead_id") lead_id: String?,
        @Field("ot_call_id") otCallId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<List<LeadLogDatum>>>

    /**
     * Returns the WhatsappTemplate model directly, with no ApiResponse wrapper around it.
     */
    @FormUrlEncoded
    @POST("get_whatsapp_template/")
    fun getWhatsappTemplate(
        @Field("user_id") user_id: String?,
        @Field("lead_id") lead_id: String?,
        @Field("status") status: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<WhatsappTemplate>

    /**
     * Posts the caller's map as the body through the configured converter. The Response wrapper
     * means a non-2xx status arrives as a successful Response carrying its code, not as an
     * HttpException error.
     */
    @POST("trialclass/")
    fun scheduleTrailClass(@Body request: Map<String, Any>): Single<Response<ScheduleTrialResponse>>

    /**
     * Same path and body type as scheduleTrailClass; only the contents of the map the caller
     * builds set this call apart.
     */
    @POST("trialclass/")
    fun deleteClass(@Body request: Map<String, Any>): Single<Response<ScheduleTrialResponse>>

    /**
     * As with deleteClass, the map contents alone distinguish this request on the shared
     * trialclass/ path.
     */
    @POST("trialclass/")
    fun cancelClass(@Body request: Map<String, Any>): Single<Response<ScheduleTrialResponse>>

    /**
     * An absolute URL here replaces the Retrofit base URL, so this GET goes to a different host
     * than the relative paths.
     */
    @GET("https://crm.example/get-brands/")
    fun getBrandList(): Single<BrandsResponse>

    /**
     * Each query is left out when null and Booleans are sent as true or false, so
     * getCoursePackages(5, true, null) adds val=5&trial=true.
     */
    @GET("https://crm.example/get-course-packages/")
    fun getCoursePackages(
        @Query("val") packageId: Int?,
        @Query("trial") trial: Boolean?,
        @Query("demo") demo: Boolean?
    ): Single<CoursesResponse>

    /**
     * Sends the three ids as decimal text; any null id is omitted.
     */
    @FormUrlEncoded
    @POST("send-mail/")
    fun sendEMail(
        @Field("lead_id") leadId: Int?,
        @Field("user_id") user_id: Int?,
        @Field("email_template_id") email_template_id: Int?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Any>>

    /**
     * Same id pair as sendEMail, plus a free-text reason and time_call, each dropped when null.
     */
    @FormUrlEncoded
    @POST("add-escalation/")
    fun makeLeadEscalationCall(
        @Field("lead_id") leadId: Int?,
        @Field("user_id") user_id: Int?,
        @Field("reason") reason: String?,
        @Field("time_call") timeCall: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Any>>

    /**
     * Same two ids and version as checkDemoAllowed on its own path; the result is read from an
     * untyped ApiResponse<Any>.
     */
    @FormUrlEncoded
    @POST("check-trial-allowed/")
    fun checkTrialAllowed(
        @Field("lead_id") leadId: Int?,
        @Field("user_id") user_id: Int?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("check-demo-allowed/")
    fun checkDemoAllowed(
        @Field("lead_id") leadId: Int?,
        @Field("user_id") user_id: Int?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Any>>

    /**
     * A plain GET with no parameters and no version.
     */
    @GET("template-status-details/")
    fun getEmailData(): Single<EmailTemplateResponseModel>

    /**
     * Another trialclass/ call; unlike createTrailOrder it keeps the Response wrapper, so HTTP
     * error codes reach the caller as a Response value.
     */
    @POST("trialclass/")
    fun listTrailClass(@Body request: Map<String, Any>): Single<Response<TrailClassListResponse>>

    /**
     * Sends only user_id, without version.
     */
    @FormUrlEncoded
    @POST("demo-fields/")
    fun getDemoFields(
        @Field("user_id") user_id: Int?
    ): Single<ApiResponse<DemoFields>>


    /**
     * Absolute URL like getBrandList; pack goes under package and lang under language, each query
     * omitted when null.
     */
    @GET("https://crm.example/slot-available-trial/")
    fun checkTrainerAvailabltiy(
        @Query("package") pack: Int?,
        @Query("slot") slot: String?,
        @Query("days") days: String?,
        @Query("language") lang: String?
    ): Single<TrainerAvailResponse>

    /**
     * Form-encoded call on the base URL that adds user_id and a single date to the package, slot
     * and language inputs; the result is a list of strings.
     */
    @FormUrlEncoded
    @POST("check-trainer/")
    fun checkTrainerAndGetList(
        @Field("user_id") user_id: Int?,
        @Field("pack_id") packId: Int?,
        @Field("time_slot") timeSlot: String?,
        @Field("date") date: String?,
        @Field("language") lang: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE

    ): Single<ApiResponse<ArrayList<String>>>

    /**
     * Same path as getSingleLead but fetched with GET, so version travels as a query parameter and
     * the data is parsed as a Lead.
     */
    @GET("single-lead/{user_id}/{lead_id}/")
    fun getNewLead(
        @Path("user_id") userId: String?,
        @Path("lead_id") leadId: String?,
        @Query("version")  version:Int = BuildConfig.VERSION_CODE
    ): Single<ApiResponse<Lead>>

    /**
     * Absolute-URL GET; a null value leaves val out of the query.
     */
    @GET("https://crm.example/get-brand-courses/")
    fun getBrandCourses(
        @Query("val") value: String?,
    ): Single<CoursesResponse>

    /**
     * Absolute URL on another host; both ids are optional queries, dropped when null.
     */
    @GET("https://forms.example/df/get_questions/counsellor/")
    fun getDemoExtraQuestion(
        @Query("brand_id") brandId: Int?,
        @Query("package_id") packageId: Int?
    ): Single<DemoExtraQuestionResponse>

    /**
     * Posts the request object as the body, serialized by the configured converter.
     */
    @POST("https://forms.example/df/submit_feedback/counsellor/")
    fun sendDemoExtraQuestionAnswer(
        @Body request: DemoExtraQuestionAnswerRequest
    ): Single<DemoExtraQuestionAnswerResponse?>

    /**
     * Without a Response wrapper, a non-2xx status surfaces as an error on the Single instead of a
     * value.
     */
    @POST("trialclass/")
    fun createTrailOrder(@Body request: Map<String, Any>): Single<TrialOrderCreateResponse>

    /**
     * Sends the whole list as one request body, so each batch is a single call.
     */
    @POST("update-new-calllink/")
    fun updateRecoardingUrl(
        @Body dataList: List<LeadDurationUploadData>
    ): Single<UpdateLeadResponseModel?>

    /**
     * GET with both ids as optional queries and no version.
     */
    @GET("ozontel-initiatecall/")
    fun makeOTCallRequest(
        @Query("user_id")userId:String?,
        @Query("lead_id")leadId:String?,
    ):Single<ApiResponse<Any>>

    /**
     * The id form field carries the user_id parameter; every sprint field is nullable and dropped
     * when null.
     */
    @POST("counselor_sprint/create/")
    @FormUrlEncoded
    fun createSprint(
        @Field("id") user_id: String?,
        @Field("sprintDate") date: String?,
        @Field("startTime") startTime: String?,
        @Field("endTime") endTime: String?,
        @Field("sprintType") sprintType: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE

    ):Single<CreateSprintResponse>

    /**
     * currentPage is a non-null Int, so a page number is always sent.
     */
    @POST("counselor_sprint/get/")
    @FormUrlEncoded
    fun getSprintList(
        @Field("salesAdminEmail") salesAdminEmail: String?,
        @Field("currentPage") currentPage: Int,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ):Single<SprintListResponse>

    /**
     * As in createSprint, id carries user_id; the reply reuses CreateSprintResponse.
     */
    @POST("counselor_sprint/mark_inactive/")
    @FormUrlEncoded
    fun makeSprintInactive(
        @Field("id") user_id: String?,
        @Field("sprintId") sprintId: String?,
        @Field("version")  version:Int = BuildConfig.VERSION_CODE
    ):Single<CreateSprintResponse>
}
