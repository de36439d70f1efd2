/*
 * Checks that every launch of LeaderboardViewModel.jobRunner delivers the game services manager's
 * current initState to its callback exactly once. NoOpGameServicesManager starts signed out. After
 * true is pushed into initState, the next launch reports true.
 */
package com.zalritro.games2020.leaderboard

import android.app.Application
import android.os.Looper
import gameplay.GamePlayStorageImpl
import games.NoOpGameServicesManager
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeaderboardViewModelTest {
    @Test
    fun theFlushTaskRunsOnceWithTheSignInState() {
        val manager = NoOpGameServicesManager()
        val viewModel = LeaderboardViewModel(manager, GamePlayStorageImpl(RuntimeEnvironment.getApplication()))
        val results = mutableListOf<Any?>()
        viewModel.jobRunner.launch({ results.add(it) }, Dispatchers.Main)
        // The job runs on Dispatchers.Main, so it only runs once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        // The no-op game services never sign in.
        assertEquals(listOf<Any?>(false), results)

        manager.initState.onNext(true)
        viewModel.jobRunner.launch({ results.add(it) }, Dispatchers.Main)
        shadowOf(Looper.getMainLooper()).idle()
        // The list has two entries, not three, so the first launch did not deliver again when
        // initState changed.
        assertEquals(listOf<Any?>(false, true), results)
    }
}
