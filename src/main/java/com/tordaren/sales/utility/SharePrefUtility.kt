/*
 * Wraps the private "user_info" SharedPreferences file with typed accessors for the user profile,
 * API key, call settings, feature flags and the current lead, which is stored as Gson JSON.
 * Getters read straight from preferences and return a default for any absent key. Setters write
 * one key and mostly commit synchronously; some reuse the editor opened at construction while
 * others open a fresh one. clearPreference wipes every key in the file.
 */
package com.tordaren.sales.utility

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.tordaren.sales.data.local.models.Lead

import timber.log.Timber

class SharePrefUtility(context: Context) {
    private val PREF_NAME = "user_info"
    private val preferences: SharedPreferences
    /**
     * Shared by the setters that don't open their own editor; each commit or apply on it also
     * writes any other change still pending on this editor.
     */
    private val editor: SharedPreferences.Editor
    private val USER_ID = "user_id"
    private val EMAIL = "email"
    private val APIKEY = "apiKey"
    private val PHONENAME = "phoneName"
    private val MOBILE_NUMBER = "mobile_number"
    private val NAME = "name"
    private val FCM_ID= "FCM_ID"
    private val CALL_UPDATE_DURATION= "call_update_duration"
    private val CALL_UPDATE_COUNT= "call_update_count"
    private val CALL_DURATION= "call_duration"
    private val AUTO_CALL_ID= "auto_call"
    private val CURRENT_LEAD= "current_lead"
    private val IS_SPRINT_ENABLE= "is_sprint_enable"
    private val LEAD_STATUS_LIST= "lead_status_list"
    private val UNIQUEKEY= "uniqueKey"
    private val CALL_TYPE= "call_type"
    private val IS_DEMO_LINK_ALLOWED= "IS_DEMO_LINK_ALLOWED"
    private val DID= "DID"
    init {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        editor = preferences.edit()

    }

    fun setUserID(value: Int) {
        editor.putInt(USER_ID, value)
        // commit writes to disk on the calling thread and returns a success flag, which these
        // setters ignore.
        editor.commit()
    }

    /**
     * Writes the same key as the email property, so either path replaces the value set by the
     * other.
     */
    fun setUserEmail(mail: String) {
        editor.putString(EMAIL, mail)
        editor.commit()
    }

    /**
     * Stored under a literal key rather than a constant. getString returns the "" default when the
     * key is absent, so the !! holds.
     */
    var tmpIds: String
        get() = preferences.getString("tmp_userids", "")!!
        set(ids) {
            val editor = preferences.edit()
            editor.putString("tmp_userids", ids)
            editor.commit()
        }
    /**
     * Unlike most setters this one uses apply: the in-memory value changes at once and the disk
     * write is queued asynchronously.
     */
    var autoCall: Boolean
        get() = preferences.getBoolean(AUTO_CALL_ID, false)
        set(isAllowed) {
            editor.putBoolean(AUTO_CALL_ID, isAllowed)
            editor.apply()

        }

    /**
     * Returns 0 when no id has been saved; setUserID is the only writer.
     */
    val userId: Int
        get() = preferences.getInt(USER_ID, 0)
    var mobileNumber: String?
        get() = preferences.getString(MOBILE_NUMBER, null)
        set(number) {
            val editor = preferences.edit()
            editor.putString(MOBILE_NUMBER, number)
            editor.commit()
        }

    var fcmId: String
        get() = preferences.getString(FCM_ID, "")!!
        set(fcmId) {
            val editor = preferences.edit()
            editor.putString(FCM_ID, fcmId)
            editor.commit()
        }
    var callType: String
        get() = preferences.getString(CALL_TYPE, "")!!
        set(callType) {
            val editor = preferences.edit()
            editor.putString(CALL_TYPE, callType)
            editor.commit()
        }

    var isSprintEnable: Boolean
        get() = preferences.getBoolean(IS_SPRINT_ENABLE, false)
        set(isEnabled) {
            val editor = preferences.edit()
            editor.putBoolean(IS_SPRINT_ENABLE, isEnabled)
            editor.commit()
        }
    var did: String
        get() = preferences.getString(DID, "910000000000")!!
        set(did) {
            val editor = preferences.edit()
            editor.putString(DID, did)
            editor.commit()
        }
    var isDemoLinkAllowed: Boolean
        get() = preferences.getBoolean(IS_DEMO_LINK_ALLOWED, false)
        set(isAllowed) {
            val editor = preferences.edit()
            editor.putBoolean(IS_DEMO_LINK_ALLOWED, isAllowed)
            editor.commit()
        }


    var name: String?
        get() = preferences.getString(NAME, null)
        set(name) {
            val editor = preferences.edit()
            editor.putString(NAME, name)
            editor.commit()
        }

    /**
     * Removes every key, including user id, API key and current lead. Because it uses apply, reads
     * right after already see the cleared values.
     */
    fun clearPreference() {
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }

    var apikey: String?
        get() = preferences.getString(APIKEY, null)
        set(apiKey) {
            val editor = preferences.edit()
            editor.putString(APIKEY, apiKey)
            editor.commit()
        }

    var phoneName: String?
        get() = preferences.getString(PHONENAME, null)
        set(phonename) {
            val editor = preferences.edit()
            editor.putString(PHONENAME, phonename)
            editor.commit()
        }

    var email: String?
        get() = preferences.getString(EMAIL, null)
        set(email) {
            editor.putString(EMAIL, email)
            editor.commit()
        }

    /**
     * Returns 1*60*1000 = 60000 until a value is saved.
     */
    var call_update_duration: Int
        get() = preferences.getInt(CALL_UPDATE_DURATION, 1*60*1000)
        set(call_update_duration) {
            editor.putInt(CALL_UPDATE_DURATION, call_update_duration)
            editor.commit()
        }
    /**
     * Returns 2 until a count is saved.
     */
    var call_update_count: Int
        get() = preferences.getInt(CALL_UPDATE_COUNT, 2)
        set(call_update_count) {
            editor.putInt(CALL_UPDATE_COUNT, call_update_count)
            editor.commit()
        }
    /**
     * Returns "0:0:0" until set. Storing null removes the key, which brings the default back.
     */
    var callDuration: String?
        get() = preferences.getString(CALL_DURATION, "0:0:0")
        set(duration) {
            editor.putString(CALL_DURATION, duration)
            editor.commit()
        }

    /**
     * An absent key yields "", which Gson parses to null. Setting null stores the JSON text
     * "null", which also reads back as null. Each read builds a new Lead, so changes to a returned
     * object are lost until it is assigned back.
     */
    var currentLead: Lead?
        get() = Gson().fromJson(preferences.getString(CURRENT_LEAD, ""),
            Lead::class.java)
        set(lead) {
            Timber.e(" set Shared Pref Set lead $lead")
            editor.putString(
                CURRENT_LEAD, Gson().toJson(lead))
            editor.commit()
        }

    var uniqueId: String
        get() = preferences.getString(UNIQUEKEY, "")!!
        set(uniqueId) {
            editor.putString(UNIQUEKEY, uniqueId)
            editor.commit()
        }
    /**
     * Base address for profile pictures, shared by every instance.
     */
    companion object {
        val profilePicBaseUrl = "https://s3-ap-southeast-1.amazonaws.com/example-media/"
    }
}
