package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName

/** The UI auto-test config: modules left alone, and invoke names with their mocked answers. */
class AutoTestMock(
    @SerializedName("ignoreModuleList") val ignoreModule: ArrayList<String>? = null,
    @SerializedName("mockFunctionList") val mockFunctions: List<MockFunction?>? = null
) {
    class MockFunction(val method: String? = null, val response: String? = null)
}
