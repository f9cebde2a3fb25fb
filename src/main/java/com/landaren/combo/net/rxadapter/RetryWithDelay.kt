/*
 * A retryWhen handler: each IOException or TimeoutException waits one second and then
 * resubscribes.
 */
package com.landaren.combo.net.rxadapter

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import rx.Observable
import rx.functions.Func1

/** Resubscribes a second later on a network error or timeout, at most 3 times. */
class RetryWithDelay : Func1<Observable<out Throwable>, Observable<*>> {

    override fun call(errors: Observable<out Throwable>): Observable<*> {
        // One counter is shared by every error of this stream. It is compared before it is
        // incremented, so the fourth network error, with retries already at 3, is passed on.
        var retries = 0
        @Suppress("UNCHECKED_CAST")
        return (errors as Observable<Throwable>).flatMap<Any> { e ->
            if ((e is IOException || e is TimeoutException) && retries++ < 3) {
                // The timer's single emission is what triggers the resubscribe.
                Observable.timer(1, TimeUnit.SECONDS)
            } else {
                Observable.error(e)
            }
        }
    }
}
