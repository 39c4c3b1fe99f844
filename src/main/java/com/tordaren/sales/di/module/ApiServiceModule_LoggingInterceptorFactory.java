/*
 * Turns a logger into an HttpLoggingInterceptor through ApiServiceModule.loggingInterceptor. Get
 * first draws a logger from loggerProvider, then hands it to the static proxy, which throws on a
 * null result. The component passes its cached logger provider here and also caches this factory,
 * so one interceptor is built per component.
 */
package com.tordaren.sales.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiServiceModule_LoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  private final ApiServiceModule module;

  private final Provider<HttpLoggingInterceptor.Logger> loggerProvider;

  public ApiServiceModule_LoggingInterceptorFactory(
      ApiServiceModule module, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // The logger is fetched on every get; any caching belongs to the provider passed in.
    return proxyLoggingInterceptor(module, loggerProvider.get());
  }

  public static ApiServiceModule_LoggingInterceptorFactory create(
      ApiServiceModule module, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    return new ApiServiceModule_LoggingInterceptorFactory(module, loggerProvider);
  }

  public static HttpLoggingInterceptor proxyLoggingInterceptor(
      ApiServiceModule instance, HttpLoggingInterceptor.Logger logger) {
    return Preconditions.checkNotNull(
        instance.loggingInterceptor(logger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
