package com.landaren.combo.net.rxadapter

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import rx.Observable
import rx.functions.Func1

/** Resubscribes after [delayMillis] on a network error or timeout, at most [maxRetries] times. */
class RetryWithDelay(
    private val maxRetries: Int = 3,
    private val delayMillis: Long = 1000
) : Func1<Observable<out Throwable>, Observable<*>> {

    override fun call(errors: Observable<out Throwable>): Observable<*> {
        var retries = 0
        @Suppress("UNCHECKED_CAST")
        return (errors as Observable<Throwable>).flatMap<Any> { e ->
            if ((e is IOException || e is TimeoutException) && retries++ < maxRetries) {
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            } else {
                Observable.error(e)
            }
        }
    }
}
