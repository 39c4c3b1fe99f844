/*
 * Stand-in for Firebase Remote Config. Its "server" is the static map FirebaseRemoteConfig.server,
 * filled once from the properties file named by the system property "remote.config.file", else
 * stubs/remote-config.properties in the working directory. A test may change the map, e.g.
 * FirebaseRemoteConfig.server["latest_version"] = "100002"; the next fetch sees it.
 * fetchAndActivate takes the server's values and makes them active; getString reads the active
 * values, then the defaults, then "". Fetches are not throttled.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Properties

class FirebaseRemoteConfig private constructor() {
    private var defaults: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()

    // Without throttling the settings change nothing here
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    /** true when the activated values differ from the ones active before. */
    fun fetchAndActivate(): Task<Boolean> {
        // The task never fails here, while Remote Config's fetch can fail without a network
        // connection.
        val fetched = HashMap(server)
        val changed = active != fetched
        active = fetched
        return Tasks.forResult(changed)
    }

    fun getString(key: String) = active[key] ?: defaults[key] ?: ""

    companion object {
        @JvmField
        val server: MutableMap<String, String> = HashMap<String, String>().apply {
            val file = File(System.getProperty("remote.config.file", "stubs/remote-config.properties"))
            if (file.exists()) Properties().also { p -> file.reader().use(p::load) }
                .forEach { (key, value) -> put(key.toString(), value.toString()) }
        }
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
