/*
 * Turns an ICall into an RxJava Observable: CallExecuteOnSubscribe runs the call, BodyOnSubscribe
 * emits its BaseResponse, and adapt passes that through one shared transformer for threading,
 * timeout, retries and unwrapping.
 */
package com.landaren.combo.net.rxadapter

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.ICall
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

object RxJavaObservableAdapter {

    /**
     * Shared by every payload type; the cast in compose works because generics are erased and the
     * transformer keeps no state.
     */
    private val transformer = SimpleTransformer<Any>()
    /**
     * In seconds; the timeout comes before retryWhen, so a timeout error goes to RetryWithDelay.
     */
    const val TIME_OUT: Int = 20

    fun <R> adapt(call: ICall<R>): Observable<R> {
        return Observable.create(BodyOnSubscribe(CallExecuteOnSubscribe(call))).run {
            RxJavaObservableAdapter.compose(this)
        }
    }

    fun <R> adaptWithBaseResponse(call: ICall<R>): Observable<BaseResponse<R>> {
        // No schedulers, timeout or retry: the call runs on the subscribing thread.
        return Observable.create(BodyOnSubscribe(CallExecuteOnSubscribe(call)))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> compose(observable: Observable<BaseResponse<T>>): Observable<T> {
        return observable.compose(transformer as Observable.Transformer<BaseResponse<T>, T>)
    }

    private class SimpleTransformer<T> : Observable.Transformer<BaseResponse<T>, T> {

        override fun call(observable: Observable<BaseResponse<T>>): Observable<T> {
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .timeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .retryWhen(RetryWithDelay())
                    .flatMap(){
                        entity : BaseResponse<T> -> flatObservable(entity)
                    }
        }

        /**
         * Each BaseResponse becomes an Observable of its payload via FlatObservableOnSubscribe.
         */
        private fun<T> flatObservable(entity: BaseResponse<T>): Observable<T> {
            return Observable.create(FlatObservableOnSubscribe(entity))
        }
    }
}
