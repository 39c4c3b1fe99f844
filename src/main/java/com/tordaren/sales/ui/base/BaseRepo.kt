/*
 * Base class for repositories. Its constructor fills apiService and appDatabase through the
 * SalesApp component, sets a default network error text and creates a SharePrefUtility.
 * Construction must finish before subclasses touch the lateinit fields, or those fields throw.
 * Subclasses can publish progress through mutableStates, post a toast with showText, and turn a
 * failed call's throwable into an ApiResponseHandler through getErrorResponse.
 */
package com.tordaren.sales.ui.base

import android.app.Application
import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.SalesApp
import com.tordaren.sales.data.local.AppDatabase
import com.tordaren.sales.data.remote.ApiInterface
import com.tordaren.sales.utility.SharePrefUtility

import java.io.IOException

import javax.inject.Inject

import retrofit2.HttpException

open class BaseRepo(application: Application) {


    @Inject
    lateinit var apiService: ApiInterface

    @Inject
    lateinit var appDatabase: AppDatabase

    var sharedPref: SharePrefUtility?
    var mutableStates = MutableLiveData<STATE>()
    var apiMessage = ""
    var apiData = ""

    enum class STATE { SUCCESS, FAILURE, NEUTRAL }

    data class StateWithMessage(
        var state: STATE,
        var message: String
    )

    /**
     * Generic result wrapper; getErrorResponse always fills it with status false and data null.
     */
    data class ApiResponseHandler<T>(
        var status: Boolean,
        var errorTitle: String,
        var message: String?,
        var data: T?
    )


    /**
     * The application must be a SalesApp or this cast throws.
     */
    init {
        (application as SalesApp).component.inject(this)

        apiMessage = "Network error, please try again..."
        sharedPref = SharePrefUtility(application)
    }

    /**
     * context must be a BaseActivity or the cast throws; posting to its UI thread lets callers on
     * background threads show the toast.
     */
    fun showText(context: Context, msg: String) {
        (context as BaseActivity).runOnUiThread {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * The result depends on the throwable's type. An HttpException gives a title built from its
     * code, for example "Error 404", plus the HTTP status message. An IOException gives "IO
     * Error". Anything else, including null, gives the generic text; a null throwable yields
     * "Internal App Error - null.".
     */
    fun <T> getErrorResponse(throwable: Throwable?): ApiResponseHandler<T> {

        when (throwable) {
            is HttpException -> {
                return ApiResponseHandler(
                    status = false,
                    errorTitle = "Error ${throwable.code()}",
                    message = throwable.message(),
                    data = null
                )
            }
            is IOException -> {
                // The string template turns a null exception message into the text "null", so
                // message is never null here.
                return ApiResponseHandler(
                    status = false,
                    errorTitle = "IO Error",
                    message = "${throwable.message}",
                    data = null
                )
            }
            else -> {
                return ApiResponseHandler(
                    status = false,
                    errorTitle = "Error",
                    message = "Internal App Error - ${throwable?.message}.\n" +
                            "Please contact technical team.",
                    data = null
                )
            }
        }
    }
}
