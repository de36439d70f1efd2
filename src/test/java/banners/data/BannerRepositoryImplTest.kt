/*
 * Checks that BannerRepositoryImpl, over the dao of the database built by DatabaseManagerImpl
 * under Robolectric, returns banner rows in position order and follows later changes to the table.
 * The test writes rows through the dao and reads them back through the repository. It then
 * replaces the rows and polls until the repository reports the new list.
 */
package banners.data

import android.app.Application
import android.os.Looper
import database.BannerEntry
import database.DatabaseManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerRepositoryImplTest {
    /**
     * Each test instance opens its own database, and close() after each test releases it.
     */
    private val database = DatabaseManagerImpl(RuntimeEnvironment.getApplication()).database.value
    private val dao = database.bannersDao()

    @After
    fun close() = database.close()

    @Test
    fun bannersComeFromTheTableByPositionAndFollowItsChanges() {
        // The rows go in out of position order (2 before 1), so the assertion below shows that the
        // repository orders by position and not by insertion.
        dao.insertAll(listOf(BannerEntry("chess", 2, "file:///chess.png"), BannerEntry("sudoku", 1, null))).blockingAwait()
        val repository = BannerRepositoryImpl(dao, null)
        assertEquals(listOf(BannerEntry("sudoku", 1, null), BannerEntry("chess", 2, "file:///chess.png")), repository.getBanners())

        val signals = repository.observeBanners().test()
        // The delete and the insert form one chain that runs in order, and blockingAwait returns
        // only after both writes are done.
        dao.deleteAll().andThen(dao.insertAll(listOf(BannerEntry("go", 1, "file:///go.png")))).blockingAwait()
        val expected = listOf(BannerEntry("go", 1, "file:///go.png"))
        val deadline = System.currentTimeMillis() + 15_000
        // The change reaches the repository asynchronously. The loop polls every 10 ms and idles
        // the main looper each time so posted work runs, for at most 15 seconds; the assertion
        // after it reports the outcome either way.
        while (repository.getBanners() != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(expected, repository.getBanners())
        // The observer subscribed before the change must have received at least one emission.
        assertTrue(signals.values().isNotEmpty())
    }
}
