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
        ComboApplication.getContext().assets.open("sdk/replaceable_ui.json").bufferedReader().use { JSONObject(it.readText()) }
    }

    fun getInterfaceEvent(interfaceId: String): InterfaceEvent =
        events.getOrPut(interfaceId) { InterfaceEvent(texts.optJSONObject(interfaceId) ?: JSONObject()) }
}

class InterfaceEvent(private val texts: JSONObject) : IElementsManager {
    private val elements = HashMap<String, UIElement>()

    override fun getElement(elementID: String) = elements.getOrPut(elementID) { UIElement(texts.optString(elementID)) }

    fun elementsManager(): IElementsManager = this
}

interface IElementsManager {
    fun getElement(elementID: String): UIElement
}

class UIElement(val text: String, var invocation: (JSONObject, INormalCallback?) -> Unit = { _, _ -> })
