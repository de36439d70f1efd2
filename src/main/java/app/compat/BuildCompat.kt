/*
 * Answers platform version questions from Build.VERSION. isAtLeastTiramisu is true on API 33 and
 * above. On API 32 it is also true when the codename sorts at or after "Tiramisu". defaultValue is
 * always 0.
 */
package app.compat

import android.os.Build
import android.os.ext.SdkExtensions

object BuildCompat {

    @JvmField
    val defaultValue: Int

    init {
        defaultValue = 0
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(30)
        }
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(31)
        }
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(33)
        }
        if (sdk >= 30) {
            SdkExtensions.getExtensionVersion(1000000)
        }
    }

    @JvmStatic
    fun isAtLeastTiramisu(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        var atLeast = false
        if (sdk < 33) {
            // Example: SDK 32 with codename "Tiramisu" compares equal after uppercasing, so the
            // result is true; SDK 32 with "REL" gives false.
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
        // "REL" marks a release build and is never treated as pre-release. A null codename passes
        // that test and then throws at !!. The comparison is lexicographic on uppercased strings.
        return "REL" != buildCodename && buildCodename!!.uppercase().compareTo(codename.uppercase()) >= 0
    }
}
