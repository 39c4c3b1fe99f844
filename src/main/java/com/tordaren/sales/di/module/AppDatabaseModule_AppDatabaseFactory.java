/*
 * Wraps AppDatabaseModule.appDatabase as a Dagger Factory that takes its Context from a provider.
 * The component does not use this provider path: it calls proxyAppDatabase directly with the
 * Context from ApiServiceModule, so each repository injection reaches the module anew.
 */
package com.tordaren.sales.di.module;

import android.content.Context;

import com.tordaren.sales.data.local.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppDatabaseModule_AppDatabaseFactory implements Factory<AppDatabase> {
  private final AppDatabaseModule module;

  private final Provider<Context> contextProvider;

  public AppDatabaseModule_AppDatabaseFactory(
      AppDatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return proxyAppDatabase(module, contextProvider.get());
  }

  public static AppDatabaseModule_AppDatabaseFactory create(
      AppDatabaseModule module, Provider<Context> contextProvider) {
    return new AppDatabaseModule_AppDatabaseFactory(module, contextProvider);
  }

  public static AppDatabase proxyAppDatabase(AppDatabaseModule instance, Context context) {
    // Throws a NullPointerException if the module returns no database.
    return Preconditions.checkNotNull(
        instance.appDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
