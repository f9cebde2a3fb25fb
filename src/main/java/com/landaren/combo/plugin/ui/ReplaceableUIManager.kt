package com.landaren.combo.plugin.ui

import com.landaren.combo.interf.INormalCallback
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject

/**
 * Replaceable screens keyed by interface id. Element texts come from the asset
 * sdk/replaceable_ui.json ({"interfaceId": {"elementId": "text"}}); the module that owns a screen
 * sets each element's invocation.
 */
object ReplaceableUIManager {
    private val events = HashMap<String, InterfaceEvent>()
    private val texts by lazy {
        try {
            ComboApplication.getContext().assets.open("sdk/replaceable_ui.json").bufferedReader()
                .use { JSONObject(it.readText()) }
        } catch (e: Exception) {
            JSONObject()
        }
    }

    @Synchronized
    fun getInterfaceEvent(interfaceId: String): InterfaceEvent =
        events.getOrPut(interfaceId) { InterfaceEvent(texts.optJSONObject(interfaceId) ?: JSONObject()) }
}

class InterfaceEvent(texts: JSONObject) {
    private val manager = object : IElementsManager {
        private val elements = HashMap<String, UIElement>()

        @Synchronized
        override fun getElement(elementID: String) = elements.getOrPut(elementID) { UIElement(texts.optString(elementID)) }
    }

    fun elementsManager(): IElementsManager = manager
}

interface IElementsManager {
    fun getElement(elementID: String): UIElement
}

class UIElement(var text: String, var invocation: (JSONObject, INormalCallback?) -> Unit = { _, _ -> })
