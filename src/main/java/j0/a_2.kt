package j0

import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi

/**
 * The SDK extension versions (android.os.ext.SdkExtensions), read from API 30 on.
 */
object a_2 {
    @JvmField
    val a = Extensions()

    class Extensions {
        @RequiresApi(30)
        fun a(extension: Int): Int = SdkExtensions.getExtensionVersion(extension)
    }
}
