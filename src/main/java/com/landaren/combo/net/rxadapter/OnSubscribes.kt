/*
 * Rx building blocks for the SDK's Retrofit calls. CallExecuteOnSubscribe runs the call
 * synchronously on the subscribing thread. BodyOnSubscribe turns a non-2xx response into an
 * HttpException. FlatObservableOnSubscribe turns a non-zero retcode into a ResponseException.
 * Layered in that order, a subscriber receives only the data of a 2xx, retcode-0 reply.
 */
package com.landaren.combo.net.rxadapter

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.ICall
import retrofit2.HttpException
import retrofit2.Response
import rx.Observable
import rx.Subscriber
import rx.exceptions.Exceptions
import rx.subscriptions.Subscriptions

/** Runs a fresh clone of the call for each subscriber and emits its HTTP response. */
class CallExecuteOnSubscribe<T>(private val originalCall: ICall<T>) : Observable.OnSubscribe<Response<BaseResponse<T>>> {
    override fun call(subscriber: Subscriber<in Response<BaseResponse<T>>>) {
        // A retrofit call can run only once, so cloning lets the same observable be subscribed
        // again.
        val call = originalCall.clone()
        // Unsubscribing cancels the in-flight call, which makes execute throw. The isUnsubscribed
        // checks keep that error away from a subscriber that has left.
        subscriber.add(Subscriptions.create { call.cancel() })
        try {
            val response = call.execute()
            if (!subscriber.isUnsubscribed) {
                subscriber.onNext(response)
                subscriber.onCompleted()
            }
        } catch (t: Throwable) {
            // Rx's fatal errors are rethrown rather than passed to onError.
            Exceptions.throwIfFatal(t)
            if (!subscriber.isUnsubscribed) subscriber.onError(t)
        }
    }
}

/** Emits the body of a successful response; any other status is an HttpException. */
class BodyOnSubscribe<T>(private val upstream: Observable.OnSubscribe<Response<T>>) : Observable.OnSubscribe<T> {
    override fun call(subscriber: Subscriber<in T>) {
        // Passing subscriber to the wrapper's constructor shares its subscription list, so
        // unsubscribing downstream also cancels the upstream call.
        upstream.call(object : Subscriber<Response<T>>(subscriber) {
            override fun onNext(response: Response<T>) {
                @Suppress("UNCHECKED_CAST")
                if (response.isSuccessful) subscriber.onNext(response.body() as T)
                else subscriber.onError(HttpException(response))
            }

            override fun onCompleted() = subscriber.onCompleted()

            override fun onError(e: Throwable) = subscriber.onError(e)
        })
    }
}

/** A response whose retcode is not 0. */
class ResponseException(retcode: Int, message: String) : RuntimeException("retcode $retcode: $message")

/** Emits the data of a retcode-0 response, else a ResponseException. */
class FlatObservableOnSubscribe<T>(private val response: BaseResponse<T>) : Observable.OnSubscribe<T> {
    override fun call(subscriber: Subscriber<in T>) {
        // A 2xx reply with retcode 1 and message "busy" ends in onError with "retcode 1: busy".
        if (response.retcode == 0) {
            @Suppress("UNCHECKED_CAST")
            subscriber.onNext(response.data as T)
            subscriber.onCompleted()
        } else {
            subscriber.onError(ResponseException(response.retcode, response.message))
        }
    }
}
