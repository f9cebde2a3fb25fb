package com.landaren.platform.account.sdk.login.qr

/** Remembers the scanned QR's client type for the confirm step. */
object PorteQRLoginManager {
    var clientType: Int? = null
}
