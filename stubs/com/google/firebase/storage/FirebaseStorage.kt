// Stand-in for Firebase Storage (not served here): files go to a local folder, filesDir/firebase-storage of the app.
package com.google.firebase.storage

import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseStorage private constructor(val root: File) {
    val reference: StorageReference
        get() = StorageReference(root, "")

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage(File(FirebaseApp.getInstance().applicationContext.filesDir, "firebase-storage"))
    }
}
