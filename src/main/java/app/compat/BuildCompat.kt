package app.compat

import android.os.Build

object BuildCompat {

    @JvmField
    val defaultValue: Int

    init {
        defaultValue = 0
        val sdk = Build.VERSION.SDK_INT
        val extensions = j0.a_2.a
        // Every extension lookup needs SDK 30 or higher, whatever level it asks for.
        if (sdk >= 30) {
            extensions.a(30)
        }
        if (sdk >= 30) {
            extensions.a(31)
        }
        if (sdk >= 30) {
            extensions.a(33)
        }
        if (sdk >= 30) {
            extensions.a(1000000)
        }
    }

    @JvmStatic
    fun isAtLeastTiramisu(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        var atLeast = false
        // Below 33, only an SDK 32 preview build whose codename sorts at or after "Tiramisu"
        // counts.
        if (sdk < 33) {
            if (sdk >= 32 && isCodenameAtLeast(
                    "Tiramisu",
                    Build.VERSION.CODENAME
                )
            ) {
                atLeast = true
            }
            return atLeast
        }
        return true
    }

    @JvmStatic
    fun isCodenameAtLeast(codename: String, buildCodename: String?): Boolean {
        // "REL" marks a release build, which never matches. Otherwise codenames compare
        // alphabetically, ignoring case. A null codename throws.
        return "REL" != buildCodename && buildCodename!!.uppercase().compareTo(codename.uppercase()) >= 0
    }
}
