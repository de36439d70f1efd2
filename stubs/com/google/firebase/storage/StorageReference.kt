// Stand-in for Firebase Storage (not served here): a path under the local storage folder.
package com.google.firebase.storage

import java.io.File
import java.io.InputStream

class StorageReference internal constructor(private val root: File, val path: String) {
    fun child(pathString: String) = StorageReference(root, "$path/$pathString".split('/').filter { it.isNotEmpty() }.joinToString("/"))

    /** Copies the stream into the file of this reference, off the main thread. */
    fun putStream(stream: InputStream): UploadTask = UploadTask(File(root, path), stream)
}
