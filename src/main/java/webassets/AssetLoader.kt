package webassets

import android.content.Context
import androidx.webkit.WebViewAssetLoader
import java.io.File

/**
 * Serves the game pages on https://appassets.androidplatform.net: androidx.webkit's loader.
 */
typealias AssetLoader = WebViewAssetLoader

/**
 * Builds the loader for the default domain; [kind] 0 is the only one the game screen uses.
 */
class AssetLoaderBuilder(val kind: Int) {
    private val builder = WebViewAssetLoader.Builder()

    fun addPathHandler(path: String, handler: WebViewAssetLoader.PathHandler) = apply {
        builder.addPathHandler(path, handler)
    }

    fun build(): AssetLoader = builder.build()
}

/**
 * Kind 0 serves the app's assets (src/main/assets), any other kind its resources.
 */
fun ContextPathHandler(context: Context, kind: Int): WebViewAssetLoader.PathHandler =
    if (kind == 0) WebViewAssetLoader.AssetsPathHandler(context)
    else WebViewAssetLoader.ResourcesPathHandler(context)

/**
 * Serves the files of [directory], which must lie in the app's internal storage.
 */
fun DirectoryPathHandler(context: Context, directory: File): WebViewAssetLoader.PathHandler =
    WebViewAssetLoader.InternalStoragePathHandler(context, directory)
