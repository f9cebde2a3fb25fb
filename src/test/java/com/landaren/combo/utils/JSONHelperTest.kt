/*
 * Checks JSONHelper in both directions. A map becomes a compact string with ? and = left as they
 * are, and null becomes an empty string. JSON parses into the mock function type, while malformed
 * JSON gives null and an error logged under the JSONHelper tag. A null object becomes an empty
 * JSONObject.
 */
package com.landaren.combo.utils

import android.util.Log
import com.torvinor.framework.module.launch.AutoTestMock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JSONHelperTest {

    @Test
    fun convertsBothWaysAndLogsWhatFailsToParse() {
        assertEquals("""{"url":"a?b=c"}""", JSONHelper.toJSONString(mapOf("url" to "a?b=c")))
        assertEquals("", JSONHelper.toJSONString(null))
        val mock = JSONHelper.fromJSON("""{"method":"m","response":"r"}""", AutoTestMock.MockFunction::class.java)
        assertEquals("r", mock?.response)
        assertNull(JSONHelper.fromJSON("{not json", AutoTestMock.MockFunction::class.java))
        assertTrue(ShadowLog.getLogsForTag("JSONHelper").any { it.type == Log.ERROR })
        assertEquals(0, JSONHelper.obj2JSONObject(null).length())
    }
}
