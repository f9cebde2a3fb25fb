package com.landaren.astrolabe.core.meta

/** The caller's key/values attached to crashes: at most 64 keys, keys up to 64 and values up to 1024 chars. */
class CallerCustomData {
    private val data = LinkedHashMap<String, String>()

    @Synchronized
    fun setCustomKey(key: String, value: String): Boolean {
        if (key.isEmpty() || key.length > 64 || value.length > 1024) return false
        if (!data.containsKey(key) && data.size >= 64) return false
        data[key] = value
        return true
    }

    @Synchronized
    fun getCustomKeys(): Map<String, String> = LinkedHashMap(data)
}
