/*
 * Builds the object graph for the app's network and database access with Dagger: a Builder
 * collects two module instances, the constructor wires a chain of providers from them, and
 * inject(BaseRepo) hands a repository its API service and database. The chain runs from logger to
 * logging interceptor to HTTP client, combines the client with Gson into Retrofit, and then turns
 * Retrofit into the API interface. Providers wrapped in DoubleCheck compute their value once and
 * reuse it, so every BaseRepo injected by one component shares the same API service. The database,
 * by contrast, is requested from the module again on each injection.
 */
package com.tordaren.sales.di.component;

import com.google.gson.Gson;
import com.tordaren.sales.SalesApp;
import com.tordaren.sales.data.local.AppDatabase;
import com.tordaren.sales.data.remote.ApiInterface;
import com.tordaren.sales.di.module.ApiServiceModule;
import com.tordaren.sales.di.module.ApiServiceModule_ApiServiceFactory;
import com.tordaren.sales.di.module.ApiServiceModule_GetContextFactory;
import com.tordaren.sales.di.module.ApiServiceModule_GetLoggerFactory;
import com.tordaren.sales.di.module.ApiServiceModule_GsonFactory;
import com.tordaren.sales.di.module.ApiServiceModule_LoggingInterceptorFactory;
import com.tordaren.sales.di.module.ApiServiceModule_OkHttpClientFactory;
import com.tordaren.sales.di.module.ApiServiceModule_RetrofitFactory;
import com.tordaren.sales.di.module.AppDatabaseModule;
import com.tordaren.sales.di.module.AppDatabaseModule_AppDatabaseFactory;
import com.tordaren.sales.ui.base.BaseActivity;
import com.tordaren.sales.ui.base.BaseFragment;
import com.tordaren.sales.ui.base.BaseRepo;
import com.tordaren.sales.ui.base.BaseRepo_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Not cached on its own, but its only reader is the cached Retrofit provider, so Gson is in
   * practice built once per component.
   */
  private Provider<Gson> gsonProvider;

  private Provider<HttpLoggingInterceptor.Logger> getLoggerProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  /**
   * Creates a new client on each get; like Gson, it is read only by the cached Retrofit provider.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiInterface> apiServiceProvider;

  /**
   * Kept alongside the providers because getAppDatabase calls module methods directly rather than
   * through a provider.
   */
  private final ApiServiceModule apiServiceModule;

  private final AppDatabaseModule appDatabaseModule;

  private DaggerApplicationComponent(
      ApiServiceModule apiServiceModuleParam, AppDatabaseModule appDatabaseModuleParam) {
    this.apiServiceModule = apiServiceModuleParam;
    this.appDatabaseModule = appDatabaseModuleParam;
    initialize(apiServiceModuleParam, appDatabaseModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Asks the database module for a database built from the API module's Context on every call, so
   * any reuse of one database across calls must come from AppDatabaseModule itself; a null from
   * either module throws.
   */
  private AppDatabase getAppDatabase() {
    return AppDatabaseModule_AppDatabaseFactory.proxyAppDatabase(
        appDatabaseModule, ApiServiceModule_GetContextFactory.proxyGetContext(apiServiceModule));
  }

  /**
   * Order matters: each create call captures the provider fields assigned above it, so moving,
   * say, retrofitProvider above okHttpClientProvider would hand the Retrofit factory a null
   * provider that fails on the first get.
   */
  private void initialize(
      final ApiServiceModule apiServiceModuleParam,
      final AppDatabaseModule appDatabaseModuleParam) {
    this.gsonProvider = ApiServiceModule_GsonFactory.create(apiServiceModuleParam);
    this.getLoggerProvider =
        DoubleCheck.provider(ApiServiceModule_GetLoggerFactory.create(apiServiceModuleParam));
    this.loggingInterceptorProvider =
        DoubleCheck.provider(
            ApiServiceModule_LoggingInterceptorFactory.create(
                apiServiceModuleParam, getLoggerProvider));
    this.okHttpClientProvider =
        ApiServiceModule_OkHttpClientFactory.create(
            apiServiceModuleParam, loggingInterceptorProvider);
    this.retrofitProvider =
        DoubleCheck.provider(
            ApiServiceModule_RetrofitFactory.create(
                apiServiceModuleParam, gsonProvider, okHttpClientProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(
            ApiServiceModule_ApiServiceFactory.create(apiServiceModuleParam, retrofitProvider));
  }

  @Override
  public void inject(SalesApp application) {}

  @Override
  public void inject(BaseActivity baseActivity) {}

  @Override
  public void inject(BaseFragment baseFragment) {}

  @Override
  public void inject(BaseRepo baseRepo) {
    injectBaseRepo(baseRepo);
  }

  /**
   * Fills both repository fields; the first apiServiceProvider.get() builds the whole network
   * chain, and later calls return the cached service.
   */
  private BaseRepo injectBaseRepo(BaseRepo instance) {
    BaseRepo_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    BaseRepo_MembersInjector.injectAppDatabase(instance, getAppDatabase());
    return instance;
  }

  public static final class Builder {
    private ApiServiceModule apiServiceModule;

    private AppDatabaseModule appDatabaseModule;

    private Builder() {}

    public Builder apiServiceModule(ApiServiceModule apiServiceModule) {
      // Rejects null here, at the call, rather than later at build time.
      this.apiServiceModule = Preconditions.checkNotNull(apiServiceModule);
      return this;
    }

    public Builder appDatabaseModule(AppDatabaseModule appDatabaseModule) {
      this.appDatabaseModule = Preconditions.checkNotNull(appDatabaseModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws if either setter was never called, so both modules must be supplied before build.
      Preconditions.checkBuilderRequirement(apiServiceModule, ApiServiceModule.class);
      Preconditions.checkBuilderRequirement(appDatabaseModule, AppDatabaseModule.class);
      return new DaggerApplicationComponent(apiServiceModule, appDatabaseModule);
    }
  }
}
