package com.landaren.combo.tracer

/** A tracking event: its fixed id and name, and the type and stage it was raised with. */
open class ComboTraceEvent(val id: Int, val name: String, val type: Int, val stage: Int)
