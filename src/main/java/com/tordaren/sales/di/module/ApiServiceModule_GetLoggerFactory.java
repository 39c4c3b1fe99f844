/*
 * Wraps ApiServiceModule.getLogger as a Dagger Factory that needs no inputs; get delegates to the
 * static proxy, which rejects a null logger.
 */
package com.tordaren.sales.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiServiceModule_GetLoggerFactory implements Factory<HttpLoggingInterceptor.Logger> {
  private final ApiServiceModule module;

  public ApiServiceModule_GetLoggerFactory(ApiServiceModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor.Logger get() {
    return proxyGetLogger(module);
  }

  /**
   * The component wraps this factory in DoubleCheck, so getLogger runs once per component rather
   * than once per get.
   */
  public static ApiServiceModule_GetLoggerFactory create(ApiServiceModule module) {
    return new ApiServiceModule_GetLoggerFactory(module);
  }

  public static HttpLoggingInterceptor.Logger proxyGetLogger(ApiServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.getLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
