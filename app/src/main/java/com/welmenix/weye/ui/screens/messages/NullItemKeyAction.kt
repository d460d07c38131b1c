package com.welmenix.weye.ui.screens.messages

// Default per-item selector for a lazy list: always yields no value.
object NullItemKeyAction : (Any?) -> Void? {
    /**
     * The argument is ignored, so every item maps to the same null.
     */
    override fun invoke(index: Any?): Void? = null
}
