/*
 * Supplies the shared test host. Before each test, the runner's lifecycle resets library
 * singletons, sets an install source and starts every provider the manifest declares.
 * fetchRemoteConfig writes a config file, names it in a system property and announces a network so
 * the app fetches it. afterTest clears that property only when it still names this application's
 * file. There is also a permissive ad config string and a polling wait that advances the device
 * clock.
 */
package host

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.Picasso
import org.robolectric.DefaultTestLifecycle
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycle
import org.robolectric.shadows.ShadowNetwork
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import java.lang.reflect.Method

/**
 * Robolectric with the part of the host that a device does when it starts the app's process and Robolectric does not:
 * before each test it creates every content provider that the manifest declares (WorkManager starts from androidx
 * startup's provider, Picasso takes its context from its own) and gives the app's package an install source (the Play
 * Store, which installs it for a user). Robolectric keeps library singletons from one test's application to the next,
 * where a device starts a new process: those of the libraries that the providers start are dropped first.
 */
class AppHostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * The runner uses this class to run the hooks before and after each test method.
     */
    override fun getTestLifecycleClass(): Class<out TestLifecycle> = HostLifecycle::class.java

    class HostLifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            // The singletons are nulled by reflection before the providers below are created, so
            // those providers build fresh instances on this test's application; a field the
            // library lacks makes getDeclaredField throw and fails every test.
            listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDefaultInstance",
                WorkManagerImpl::class.java to "sDelegatedInstance", Picasso::class.java to "singleton",
            ).forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
            val app = RuntimeEnvironment.getApplication()
            val store = "com.android.vending"
            // Set before any provider runs, so code that reads the install source during start-up
            // already finds it.
            shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, store, store)
            // GET_PROVIDERS fills in the providers, and GET_META_DATA includes each provider's
            // manifest meta-data in the returned info.
            val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
            app.packageManager.getPackageInfo(app.packageName, flags)
                .providers.orEmpty().forEach {
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
                }
            super.beforeTest(method)
        }

        /** Stops serving the remote config that [fetchRemoteConfig] wrote for this test's application. */
        override fun afterTest(method: Method) {
            val served = File(RuntimeEnvironment.getApplication().filesDir, CONFIG_FILE).path
            // The property is cleared only when it names this application's file, so a value set
            // by other means is left in place.
            if (System.getProperty(FirebaseRemoteConfig.FILE_PROPERTY) == served) {
                System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
            }
            super.afterTest(method)
        }
    }
}

/**
 * Serves [json] as the remote config (the stand-in reads the file that its system property names) and lets a network
 * change fetch it, as the running app does; the runner stops serving it after the test.
 */
fun fetchRemoteConfig(json: String) {
    val app = RuntimeEnvironment.getApplication()
    // writeText replaces any config written earlier in the same test.
    val file = File(app.filesDir, CONFIG_FILE).apply { writeText(json) }
    System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
    // Every registered network callback gets onAvailable for a new network, which makes the
    // running app fetch the config.
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
}

private const val CONFIG_FILE = "remote-config.json"

/** Ad limits that let an interstitial show at any time: caps, minimum play and start times and the gap all allow it. */
const val PERMISSIVE_AD_CONFIG = """{"AdLibrary_v6": {"adLibrary": "applovin", "adlibrary_settings": {
    "interstitial_cap": 5, "banners_cap": 5, "interstitial_minGameplayTime_cap": 0, "interstitial_minTimeBetweenAd_cap": 0,
    "interstitial_minStartTime_cap": 0, "ad_trigger_not_show_interstitial": []}}}"""

/**
 * Waits up to 15 s for [condition] with the device clock running along (Picasso's dispatcher, for one, hands its
 * results on after a delay on that clock), running the main looper's due work meanwhile.
 */
fun waitFor(condition: () -> Boolean) {
    // idleFor moves the paused device clock on by 20 ms per pass, so delayed posts become due,
    // unlike a plain idle; the final assertTrue fails the test once the deadline passes.
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
    assertTrue(condition())
}
