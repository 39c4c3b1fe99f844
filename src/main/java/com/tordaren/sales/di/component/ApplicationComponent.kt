/*
 * Dagger singleton component joining the API and database modules; it injects fields into the app
 * and into the base activity, fragment and repository.
 */
package com.tordaren.sales.di.component

import com.tordaren.sales.SalesApp
import com.tordaren.sales.di.module.ApiServiceModule
import com.tordaren.sales.di.module.AppDatabaseModule
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.BaseFragment
import com.tordaren.sales.ui.base.BaseRepo
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ApiServiceModule::class, AppDatabaseModule::class])
public interface ApplicationComponent {

    fun inject(application: SalesApp)

    /**
     * Members injection goes by the declared type, so only fields declared on these base classes
     * are filled, not fields added by subclasses.
     */
    fun inject(baseActivity: BaseActivity)
    fun inject(baseFragment: BaseFragment)
    fun inject(baseRepo: BaseRepo)
}
