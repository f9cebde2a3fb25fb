package com.landaren.astrolabe.upload

/** Base of the uploaders; T is the uploader's config type. */
abstract class AbstractUploader<T>

/** The outcome of one upload. */
interface IUploadCallback {
    fun onSuccess()

    fun onFailure(msg: String)
}
