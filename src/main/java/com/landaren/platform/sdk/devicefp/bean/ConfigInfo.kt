package com.landaren.platform.sdk.devicefp.bean

/** The extension properties the server wants in a fingerprint request. */
class ConfigInfo(val extList: ArrayList<String>)
