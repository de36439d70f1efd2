/*
 * An image from either a URL string or a resource id.
 */
package gamedata

sealed class ImageSource

data class UrlImage(val url: String) : ImageSource()

data class ResourceImage(val resId: Int) : ImageSource()
