/*
 * Maps a service IBinder to a callable object: the in-process OpenDeviceIdInterface when the
 * binder is local, otherwise an OpenDeviceIdProxy over the remote binder.
 */
package app.deviceid

import android.os.IBinder
import com.yandex.metrica.identifiers.impl.u_2

class OpenDeviceIdBinderMapper : Function1<IBinder, Any?> {
    override fun invoke(binder: IBinder): Any? {
        // Reads the stub's static field, which initializes that class.
        u_2.a
        val local = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
        // A remote binder yields null here, which fails the is check and takes the proxy path.
        return if (local is OpenDeviceIdInterface) local else OpenDeviceIdProxy(binder)
    }

    companion object {
        val INSTANCE: OpenDeviceIdBinderMapper = OpenDeviceIdBinderMapper()
    }
}
