/*
 * Wraps ApiServiceModule.apiService as a Dagger Factory: get pulls a Retrofit from the supplied
 * provider and passes it to the module. The static proxy lets a caller that already holds a
 * Retrofit skip the provider, and it turns a null from the module into a NullPointerException.
 */
package com.tordaren.sales.di.module;

import com.tordaren.sales.data.remote.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceModule_ApiServiceFactory implements Factory<ApiInterface> {
  private final ApiServiceModule module;

  private final Provider<Retrofit> retofitProvider;

  public ApiServiceModule_ApiServiceFactory(
      ApiServiceModule module, Provider<Retrofit> retofitProvider) {
    this.module = module;
    this.retofitProvider = retofitProvider;
  }

  @Override
  public ApiInterface get() {
    // The provider is read on every call; in the component it is cached, so the same Retrofit
    // comes back.
    return proxyApiService(module, retofitProvider.get());
  }

  public static ApiServiceModule_ApiServiceFactory create(
      ApiServiceModule module, Provider<Retrofit> retofitProvider) {
    return new ApiServiceModule_ApiServiceFactory(module, retofitProvider);
  }

  public static ApiInterface proxyApiService(ApiServiceModule instance, Retrofit retofit) {
    return Preconditions.checkNotNull(
        instance.apiService(retofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
