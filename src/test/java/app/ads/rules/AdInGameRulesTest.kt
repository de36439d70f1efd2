/*
 * Checks that CompositeAdInGameRulesProvider asks the remote rules first and only then
 * DefaultAdInGameRulesProvider, and that an AdInGameRule survives a round trip through a Parcel.
 */
package app.ads.rules

import android.app.Application
import android.os.Parcel
import com.zalritro.games2020.ads.rules.model.AdInGameRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdInGameRulesTest {
    /** Stands for the remote (games table) rules. */
    private class RemoteRules(val rules: Map<String, AdInGameRule>) : AdInGameRules {
        var cleared = false
        override fun getRules(gameId: String) = rules[gameId]
        override fun clear() { cleared = true }
    }

    private val remoteChess = AdInGameRule(eachNLevels = 7)
    private val remote = RemoteRules(mapOf("chess" to remoteChess))
    private val rules = CompositeAdInGameRulesProvider(DefaultAdInGameRulesProvider(), remote)

    @Test
    fun remoteRulesComeFirstThenTheDefaults() {
        // assertSame: the remote rule instance comes back as is, not copied.
        assertSame(remoteChess, rules.getRules("chess"))
        // sudoku and word_connect have no remote rule, so these values come from the defaults; a
        // game found in neither gives null.
        assertEquals(AdInGameRule(eachNSeconds = 90), rules.getRules("sudoku"))
        assertEquals(
            AdInGameRule(eachNLevels = 2, minimumLevel = 5, minimumTimePlayedInGameSec = 50),
            rules.getRules("word_connect"),
        )
        assertNull(rules.getRules("no_such_game"))
        // Clearing the composite is expected to reach the remote rules.
        rules.clear()
        assertTrue(remote.cleared)
    }

    @Test
    fun aRuleSurvivesTheParcelWithItsUnsetFields() {
        // Only a few fields are set, so equality after reading back also covers the unset fields
        // keeping their values.
        val rule = AdInGameRule(hasRewardedVideo = true, eachNScores = 30, gameFinishedAd = 100, jsPopupEachNSeconds = 90)
        val parcel = Parcel.obtain()
        rule.writeToParcel(parcel, 0)
        // Rewinds to the start before reading, since writing left the position at the end of the
        // data.
        parcel.setDataPosition(0)
        assertEquals(rule, AdInGameRule.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
