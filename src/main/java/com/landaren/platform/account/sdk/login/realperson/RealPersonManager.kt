/*
 * Keeps one constant: the camera request code, 1001.
 */
package com.landaren.platform.account.sdk.login.realperson

object RealPersonManager {
    const val CAMERA_REQUEST_CODE = 1001
}
