package com.landaren.astrolabe.upload.base.exception

/** A failure on this side: no connection, bad request, unreadable response. */
class ClientException(message: String, cause: Throwable? = null) : Exception(message, cause)

/** The server answered with an error status. */
class ServiceException(
    private val statusCode: Int,
    private val requestId: String,
    private val hostId: String,
    private val rawMessage: String
) : Exception("http $statusCode: $rawMessage") {
    fun getErrorCode(): String = statusCode.toString()

    fun getRequestId(): String = requestId

    fun getHostId(): String = hostId

    fun getRawMessage(): String = rawMessage

    override fun toString() = "ServiceException[code=$statusCode, requestId=$requestId, host=$hostId]: $rawMessage"
}
