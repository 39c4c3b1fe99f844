/*
 * Single shared instance; only prints each received error's stack trace.
 */
package com.tordaren.sales.ui.repo

import io.reactivex.functions.Consumer

object CreateSprintErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
