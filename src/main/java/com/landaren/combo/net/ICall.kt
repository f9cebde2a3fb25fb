package com.landaren.combo.net

import com.landaren.combo.common.BaseResponse
import retrofit2.Call
import retrofit2.Response

/** An executable request whose body is the BaseResponse envelope. */
interface ICall<R> {
    fun execute(): Response<BaseResponse<R>>

    fun cancel()

    /** A fresh call for the same request; each subscription runs its own. */
    fun clone(): ICall<R>
}

/** The ICall over a retrofit call. */
class RetrofitCall<R>(private val call: Call<BaseResponse<R>>) : ICall<R> {
    override fun execute(): Response<BaseResponse<R>> = call.execute()

    override fun cancel() = call.cancel()

    override fun clone(): ICall<R> = RetrofitCall(call.clone())
}
