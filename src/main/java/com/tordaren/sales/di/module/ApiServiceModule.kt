/*
 * Dagger module that builds the network stack behind ApiInterface. Gson and an OkHttp client feed
 * one singleton Retrofit, which creates the ApiInterface implementation. Each request passes first
 * through the server-override interceptor, then through a body-level logger that writes to Timber.
 * The module is built with the app, which it also provides as the Context.
 */
package com.tordaren.sales.di.module

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tordaren.sales.SalesApp
import com.tordaren.sales.data.remote.ApiInterface
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

@Module
class ApiServiceModule(val application: SalesApp) {

    /**
     * The system property sales.server ("http://host:port") sends every request, whatever its
     * host, to that server; without it the URLs stay as written.
     */
    private val serverSetting = Interceptor { chain ->
        val server = System.getProperty("sales.server")?.let { HttpUrl.get(it) }
        val url = chain.request().url()
        chain.proceed(if (server == null) chain.request() else chain.request().newBuilder()
            .url(url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())
    }


    @Provides
    fun getContext(): Context {
        return application
    }

    @Provides
    @Singleton
    fun apiService(retofit: Retrofit): ApiInterface {
        return retofit.create(ApiInterface::class.java)
    }

    @Provides
    @Singleton
    fun retrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClient)
        .baseUrl(BASE_URL)
        .build()


    @Provides
    fun gson(): Gson = GsonBuilder()
        .create()


    /**
     * Unscoped, so any other injection of OkHttpClient builds a new client. The server interceptor
     * is added first, so the logger sees and logs the rewritten URL.
     */
    @Provides
    fun okHttpClient(loggingInterceptor: HttpLoggingInterceptor) =
        OkHttpClient.Builder()
            .addInterceptor(serverSetting)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .build()

    @Provides
    @Singleton
    fun loggingInterceptor(logger: HttpLoggingInterceptor.Logger) =
        HttpLoggingInterceptor(logger).apply {
            // BODY logs headers and full bodies of both requests and responses.
            level = HttpLoggingInterceptor.Level.BODY
        }

    @Provides
    @Singleton
    fun getLogger() = object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Timber.tag("OkHttp").d(message)
        }
    }

    companion object {
        /** The API's base URL; Volley resolves its relative URLs against it too. */
        const val BASE_URL = "https://api.leaddesk.example/api/sales/"
    }
}
