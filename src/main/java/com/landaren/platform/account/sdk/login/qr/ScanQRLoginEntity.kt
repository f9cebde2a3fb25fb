/*
 * Holds the client type carried by a scanned QR, null by default.
 */
package com.landaren.platform.account.sdk.login.qr

class ScanQRLoginEntity(val clientType: Int? = null)
