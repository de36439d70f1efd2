/*
 * Sets a bitmap on the held image view on the UI thread; when the view is null, the bitmap is
 * dropped.
 */
package com.vungle.ads

import android.graphics.Bitmap
import android.widget.ImageView
import com.vungle.ads.internal.util.UiThreadRunner

private class ImageViewBitmapSetter(private val imageView: ImageView?) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        imageView?.let { view ->
            UiThreadRunner.runOnUiThread { view.setImageBitmap(bitmap) }
        }
    }
}
