/*
 * Exposes ApiServiceModule.getContext as a Dagger Factory; the component calls the static proxy
 * directly to pass a Context to the database module.
 */
package com.tordaren.sales.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceModule_GetContextFactory implements Factory<Context> {
  private final ApiServiceModule module;

  public ApiServiceModule_GetContextFactory(ApiServiceModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyGetContext(module);
  }

  public static ApiServiceModule_GetContextFactory create(ApiServiceModule module) {
    return new ApiServiceModule_GetContextFactory(module);
  }

  public static Context proxyGetContext(ApiServiceModule instance) {
    // Fails with a NullPointerException if the module returns no Context.
    return Preconditions.checkNotNull(
        instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
