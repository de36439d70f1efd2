/*
 * Packs one deferred call into a Runnable: kind picks the operation, and target, first and second
 * are cast to the types it needs only when run executes. Kind 0 hooks a game's asset-pack listener
 * into both the view model and the GamesProvider's asset pack manager. Kinds 1 to 18, and every
 * other value, forward the three arguments to a static helper in one of the bundled ad or tracking
 * libraries. Because the arguments stay untyped until run, a wrong argument for a kind fails only
 * at that point, with ClassCastException.
 */
package app.gamelist

import android.content.Context
import android.webkit.ValueCallback
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.my.target.ca_2
import com.my.target.common.MyTargetConfig
import com.my.target.n7_2
import com.my.target.nativeads.banners.NativeBanner
import com.my.target.nativeads.banners.NativePromoBanner
import com.my.target.o1_2
import com.my.target.p6_2
import com.my.target.r2_2
import com.my.target.r5_2
import com.my.target.y6_2
import com.my.target.z2_2
import com.my.tracker.campaign.CampaignService
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import com.unity3d.services.core.webview.WebView
import app.games.Game
import app.games2.GamesProvider
import download.AssetDownloadListener

class GameListDispatchTask(val target: Any?,
                           val first: Any?,
                           val second: Any?,
                           val kind: Int,) : Runnable {
  /**
   * The suppression covers generic casts such as ValueCallback<String> in kind 13 and the function
   * type in the last branch, which cannot be checked at run time.
   */
  @Suppress("UNCHECKED_CAST")
  override fun run() {
    when (kind){
      0 -> {
        val model = target as GameListViewModel
        val game = first as Game
        val listener = second as AssetPackStateUpdateListener
        model.logger.debug("Asset_Delivery_Tag", "Register listener for $game")
        // The listener must also be an AssetDownloadListener; keeping it in downloadListeners lets
        // GameListRunnable notify it later or cancel pending downloads, and only after that is it
        // registered with the asset pack manager.
        model.downloadListeners.add(listener as AssetDownloadListener)
        (model.gamesRepository as GamesProvider).assetPackManager.registerListener(listener)
      }
      1 -> ca_2.c(target as ca_2, first as String, second as Context)
      2 -> com.my.target.l_2.a(target as com.my.target.l_2, first as r5_2, second as Context)
      3 -> com.my.target.l_2.b(target as com.my.target.l_2, first as com.my.target.q_2, second as com.my.target.m_2)
      4 -> n7_2.a(target as n7_2, first as y6_2, second as Context)
      5 -> o1_2.b(target as o1_2, first as MyTargetConfig, second as Context)
      // Kinds 6 and 7 call the same helper name; the cast type of first, NativeBanner or
      // NativePromoBanner, selects which overload runs.
      6 -> p6_2.a(target as String, first as NativeBanner, second as Context)
      7 -> p6_2.a(target as String, first as NativePromoBanner, second as Context)
      8 -> r2_2.e(target as r2_2, first as r5_2, second as Context)
      9 -> z2_2.e(target as z2_2, first as r5_2, second as Context)
      10 -> CampaignService.a(target as CampaignService, first as String, second as Runnable)
      // Here target is cast to the initialization listener, not to SdkProperties, and is passed as
      // the first argument.
      11 -> LoadOperationState.b(target as LoadOperationState, first as UnityAds.UnityAdsLoadError, second as String)
      12 -> SdkProperties.a(target as IUnityAdsInitializationListener, first as UnityAds.UnityAdsInitializationError, second as String)
      13 -> WebView.a(target as WebView, first as String, second as ValueCallback<String>)
      14 -> com.vungle.ads.internal.downloader.l_2.a(
        target as com.vungle.ads.internal.downloader.l_2,
        first as com.vungle.ads.internal.downloader.n_2,
        second as com.vungle.ads.internal.downloader.i_2
      )
      15 -> com.vungle.ads.internal.load.e_2.b(
        target as com.vungle.ads.internal.downloader.d_2,
        first as com.vungle.ads.internal.load.j_2,
        second as com.vungle.ads.internal.downloader.n_2
      )
      // first is passed without a cast, so any value, including null, reaches the helper.
      16 -> com.vungle.ads.internal.load.k_2.a(
        target as com.vungle.ads.internal.load.l_2,
        first,
        second as com.vungle.ads.internal.network.j_2
      )
      // second is passed uncast here, while first must be a Throwable.
      17 -> com.vungle.ads.internal.load.k_2.b(
        target as com.vungle.ads.internal.load.l_2,
        first as Throwable,
        second
      )
      // Both strings are passed in the given order, so swapping first and second changes the call.
      18 -> com.vungle.ads.internal.network.l_2.a(
        target as com.vungle.ads.internal.network.l_2,
        first as String,
        second as String
      )
      else -> com.vungle.ads.internal.util.q_2.a(
        target as String,
        first as com.vungle.ads.internal.util.q_2,
        second as (Any?) -> Unit
      )
    }
  }
}
