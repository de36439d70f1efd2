package com.google.firebase.remoteconfig

import android.app.Application
import com.google.android.gms.tasks.Task
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigStandInTest {
    private fun <T> Task<T>.finish(): Task<T> = apply { while (!isComplete) Thread.sleep(10) }

    @After
    fun clearFile() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
    }

    @Test
    fun fetchFailsWithoutAFileAndActivatesTheFileValues() {
        val config = FirebaseRemoteConfig.getInstance()
        assertFalse(config.fetchAndActivate().finish().isSuccessful)
        assertEquals(0L, config.getLong("AllTimeInGames"))

        val file = File.createTempFile("remote-config", ".json").apply { deleteOnExit() }
        file.writeText("""{"AllTimeInGames": 120, "show_google_popup_without_custom_popup": "true", "Banners_3": {"banners": []}}""")
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        assertTrue(config.fetchAndActivate().finish().result)
        assertEquals(120L, config.getLong("AllTimeInGames"))
        assertTrue(config.all.getValue("show_google_popup_without_custom_popup").asBoolean())
        assertEquals("""{"banners":[]}""", config.getValue("Banners_3").asString())
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_REMOTE, config.getValue("Banners_3").source)
    }
}
