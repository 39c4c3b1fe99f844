/*
 * Dagger members injector that sets BaseRepo's apiService and appDatabase fields from two
 * providers. injectMembers takes one value from each provider on every call and passes it to the
 * matching static helper. The helpers can also be called directly with instances already in hand.
 * They assign the fields directly, so those fields must be visible from this package.
 */
package com.tordaren.sales.ui.base;

import com.tordaren.sales.data.local.AppDatabase;
import com.tordaren.sales.data.remote.ApiInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRepo_MembersInjector implements MembersInjector<BaseRepo> {
  private final Provider<ApiInterface> apiServiceProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public BaseRepo_MembersInjector(Provider<ApiInterface> apiServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static MembersInjector<BaseRepo> create(Provider<ApiInterface> apiServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new BaseRepo_MembersInjector(apiServiceProvider, appDatabaseProvider);
  }

  @Override
  public void injectMembers(BaseRepo instance) {
    // Providers are queried on each injection, so whether repos share one ApiInterface or
    // AppDatabase depends on how those providers are scoped.
    injectApiService(instance, apiServiceProvider.get());
    injectAppDatabase(instance, appDatabaseProvider.get());
  }

  public static void injectApiService(BaseRepo instance, ApiInterface apiService) {
    instance.apiService = apiService;
  }

  public static void injectAppDatabase(BaseRepo instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }
}
