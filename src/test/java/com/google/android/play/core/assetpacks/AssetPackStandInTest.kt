package com.google.android.play.core.assetpacks

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssetPackStandInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val packs = Files.createTempDirectory("packs").toFile()
    private val manager = AssetPackManagerFactory.getInstance(app)
    private val states = mutableListOf<Pair<String, Int>>()

    init {
        for (name in listOf("chess", "tanks")) {
            File(packs, "$name/$name/index.html").apply { parentFile!!.mkdirs() }.writeText("<html></html>")
            File(packs, "$name/$name/img/icon.png").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(300))
        }
        System.setProperty(AssetPackTestControl.DIR_PROPERTY, packs.path)
        manager.registerListener { states.add(it.name() to it.status()) }
    }

    @After
    fun clearFolder() {
        System.clearProperty(AssetPackTestControl.DIR_PROPERTY)
        packs.deleteRecursively()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun deliversPacksFromTheFolderAndFailsMissingOnes() {
        manager.fetch(listOf("chess", "missing"))
        idle()
        assertEquals(listOf(AssetPackStatus.PENDING, AssetPackStatus.DOWNLOADING, AssetPackStatus.DOWNLOADING,
            AssetPackStatus.COMPLETED), states.filter { it.first == "chess" }.map { it.second })
        assertEquals(listOf("missing" to AssetPackStatus.FAILED), states.filter { it.first == "missing" })
        assertTrue(File(manager.getPackLocation("chess")!!.assetsPath(), "chess/index.html").isFile)
    }

    @Test
    fun waitsForWifiUntilTheConfirmationIsAccepted() {
        AssetPackTestControl.setRequiresWifi(app, true)
        manager.fetch(listOf("tanks"))
        idle()
        assertEquals(AssetPackStatus.WAITING_FOR_WIFI, states.last().second)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val confirmation = manager.showCellularDataConfirmation(activity)
        AssetPackTestControl.answerCellularDataConfirmation(app, true)
        idle()
        assertEquals(Activity.RESULT_OK, confirmation.result)
        assertEquals("tanks" to AssetPackStatus.COMPLETED, states.last())
    }
}
