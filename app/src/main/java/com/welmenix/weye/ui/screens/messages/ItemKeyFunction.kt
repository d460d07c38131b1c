package com.welmenix.weye.ui.screens.messages

// Maps a lazy-list index to the key of the item at that position.
class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * The index must be within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
