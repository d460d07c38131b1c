/*
 * Decodes byte arrays into Bitmaps and runs suspend work from a BroadcastReceiver.
 */
package com.welmenix.weye.extension

import android.content.BroadcastReceiver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun ByteArray.toBitmap(): Bitmap? = BitmapFactory.decodeByteArray(this, 0, this.size)


/**
 * Keeps the broadcast pending via goAsync, runs block in GlobalScope, and finishes the result in
 * finally even if block throws.
 */
fun BroadcastReceiver.goAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    val result = goAsync()
    GlobalScope.launch(context) {
        try {
            block()
        } finally {
            result.finish()
        }
    }
}
