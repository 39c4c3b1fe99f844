/*
 * Assembles a Retrofit instance by calling ApiServiceModule.retrofit with a Gson and an
 * OkHttpClient, each drawn from its own provider on every get. The static proxy makes the module
 * call and throws when the module returns null. The component wraps this factory in DoubleCheck,
 * so the Gson and client providers are read only on the first request.
 */
package com.tordaren.sales.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceModule_RetrofitFactory implements Factory<Retrofit> {
  private final ApiServiceModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiServiceModule_RetrofitFactory(
      ApiServiceModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Gson is drawn before the client, and both come fresh from their providers on each call to
    // get.
    return proxyRetrofit(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static ApiServiceModule_RetrofitFactory create(
      ApiServiceModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceModule_RetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit proxyRetrofit(
      ApiServiceModule instance, Gson gson, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.retrofit(gson, okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
