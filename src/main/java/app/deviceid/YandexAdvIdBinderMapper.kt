/*
 * Maps a service IBinder to a callable object: the in-process c_2 instance when
 * queryLocalInterface finds one, otherwise a YandexAdvIdProxy wrapping the remote binder.
 */
package app.deviceid

import android.os.IBinder

class YandexAdvIdBinderMapper : Function1<IBinder, Any?> {
    override fun invoke(binder: IBinder): Any? {
        // Reads the stub's static field, which initializes that class.
        com.yandex.metrica.identifiers.impl.b_2.a
        val local = binder.queryLocalInterface("com.yandex.android.advid.service.YandexAdvIdInterface")
        return if (local is com.yandex.metrica.identifiers.impl.c_2) local else YandexAdvIdProxy(binder)
    }

    companion object {
        /**
         * The mapper holds no state, so this one shared instance can serve every caller.
         */
        val INSTANCE: YandexAdvIdBinderMapper = YandexAdvIdBinderMapper()
    }
}
