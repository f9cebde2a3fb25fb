package com.landaren.combo.interf

/** Result callback of a UI element's action. */
interface INormalCallback
