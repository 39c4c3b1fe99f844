/*
 * Builds an OkHttpClient through ApiServiceModule.okHttpClient, feeding it the interceptor drawn
 * from the provider given at creation. Nothing is cached here: each get asks the module for a new
 * client and reads the interceptor provider again. In the component that provider is cached, so
 * repeated clients would share one interceptor.
 */
package com.tordaren.sales.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiServiceModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiServiceModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public ApiServiceModule_OkHttpClientFactory(
      ApiServiceModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return proxyOkHttpClient(module, loggingInterceptorProvider.get());
  }

  public static ApiServiceModule_OkHttpClientFactory create(
      ApiServiceModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new ApiServiceModule_OkHttpClientFactory(module, loggingInterceptorProvider);
  }

  public static OkHttpClient proxyOkHttpClient(
      ApiServiceModule instance, HttpLoggingInterceptor loggingInterceptor) {
    // A null client from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.okHttpClient(loggingInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
