// Stand-in for the Xiaomi game-center SDK's account and purchase entries.
package com.xiaomi.gamecenter.sdk.entry

class MiAccountInfo(val uid: String, val sessionId: String)

class MiBuyInfo {
    var cpOrderId: String? = null
    var cpUserInfo: String? = null
    var amount: Int = 0
}
