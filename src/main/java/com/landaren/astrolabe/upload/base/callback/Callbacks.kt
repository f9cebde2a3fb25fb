/*
 * CompletedCallback receives the request and either a result or exactly one exception: RequestTask
 * passes a ServiceException for an error status and a ClientException for an I/O failure.
 * ProgressCallback reports current and total sizes for a request.
 */
package com.landaren.astrolabe.upload.base.callback

import com.landaren.astrolabe.upload.base.exception.ClientException
import com.landaren.astrolabe.upload.base.exception.ServiceException

interface CompletedCallback<T, N> {
    fun onSuccess(request: T, result: N)

    fun onFailure(request: T, clientException: ClientException?, serviceException: ServiceException?)
}

interface ProgressCallback<T> {
    fun onProgress(request: T, currentSize: Long, totalSize: Long)
}
