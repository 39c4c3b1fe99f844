/*
 * Wraps ApiServiceModule.gson as a Dagger Factory; each get calls the module again with no caching
 * here, and a null result throws.
 */
package com.tordaren.sales.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceModule_GsonFactory implements Factory<Gson> {
  private final ApiServiceModule module;

  public ApiServiceModule_GsonFactory(ApiServiceModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return proxyGson(module);
  }

  /**
   * Its only reader in the component is the cached Retrofit provider.
   */
  public static ApiServiceModule_GsonFactory create(ApiServiceModule module) {
    return new ApiServiceModule_GsonFactory(module);
  }

  public static Gson proxyGson(ApiServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
