/*
 * Sends both sign-in paths through LeadRepo, one with a Google ID token and one with email and
 * password. Each carries the device's ANDROID_ID, or an empty string when that id is unavailable.
 * The screen observes the returned LiveData for the login result.
 */
package com.tordaren.sales.ui

import android.app.Application
import android.content.Context
import android.provider.Settings

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.pojo.LoginResponseModel
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.repo.LeadRepo

class LoginActivityViewModel(application: Application) : AndroidViewModel(application) {
    val leadRepo = LeadRepo(application)

    fun login(context: Context, idToken: String): MutableLiveData<BaseRepo.ApiResponseHandler<LoginResponseModel>> {
        // The middle argument is always an empty string here.
        return leadRepo.loginGoogle(idToken, "", device(context))
    }

    /**
     * Email and password are passed on unchecked. The returned LiveData has the same type as
     * login's.
     */
    fun loginCheck(context: Context, email: String, password: String): MutableLiveData<BaseRepo.ApiResponseHandler<LoginResponseModel>> {
        return leadRepo.loginCheck(email, password, device(context))
    }

    /**
     * The same device id that LoginActivity binds the user to in Firestore.
     */
    private fun device(context: Context) =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
