/*
 * Feeds each incoming flow value to one consumer, chosen by kind and fixed with the target at
 * construction. Kind 0 unwraps store states for a downstream collector, and kind 1 renders billing
 * screen states onto a BillingFragment's views. Kinds 2 and 3 route pairs through dispatch, and
 * any other kind stores a flow's single value into a Ref.ObjectRef. Each branch casts target to
 * the type its kind expects, so a wrong pairing of kind and target fails with ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.billing2

import android.view.View
import app.billing.products.ProductDiscount
import app.billing.products.ProductPrice
import app.handlers.NameHandler
import viewmodel.ContentState
import viewmodel.FailedState
import viewmodel.LoadingState
import viewmodel.ScreenState
import app.billing5.AlreadyPurchased
import app.billing5.BillingFragment
import com.zalritro.games2020.billing.presentation.BillingScreenContent
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import app.billing5.ProductsLoaded
import app.billing5.ProductsUnavailable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL

class BillingStateCollector(private val target: Any, private val kind: Int) : FlowCollector<Any?> {

    /**
     * Kind 2 passes only the pair's first element, as a String, to the NameHandler. Every other
     * kind treats the pair as a game name and a version number, builds that game's
     * last-downloaded-version key and writes the version under it; because of toInt, a second
     * element of 7.9 is stored as 7.
     */
    fun dispatch(newDownloadInfo: Pair<*, *>) {
        when (kind) {
            2 -> (target as NameHandler).onName(newDownloadInfo.first as String)
            else -> {
                val manager = target as GameVersionManager
                val game = newDownloadInfo.first as String
                val version = (newDownloadInfo.second as Number).toInt()
                val versionStore = manager.versionCache as PreferenceGameVersionCache
                val key = PreferenceGameVersionCache.lastDownloadedVersionKey(game)
                versionStore.preferences.putInt(version, key)
            }
        }
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Both error states rethrow their stored error into the collecting coroutine, so
                // the downstream collector only ever receives plain values.
                val data = when (val state = value as StoreState<*>) {
                    is ErrorState -> {
                        throw state.error
                    }
                    is FinalErrorState -> {
                        throw state.error
                    }
                    is ValueState -> {
                        state.value
                    }
                    is UninitializedState -> {
                        // An uninitialized state ends collection with IllegalStateException
                        // instead of emitting anything.
                        throw IllegalStateException(
                            "This is a bug in DataStore. Please file a bug at: " +
                                    "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                        )
                    }
                }

                (target as FlowCollector<Any?>).emit(data)
            }
            1 -> {
                val target = target as BillingFragment
                // Each branch sets every view it touches explicitly, so the screen ends with
                // exactly one of progress, error or a content container visible, whatever the
                // previous state was.
                when (val state = value as ScreenState) {
                    is ContentState -> {
                        when (val event = state.content as BillingScreenContent) {
                            is ProductsLoaded -> {
                                // Products are matched by type, not position: every ProductPrice
                                // writes productA, so with two of them the later price wins.
                                event.products.forEach {
                                    when (it) {
                                        is ProductPrice -> {
                                            target.binding.productA.setPrice(it.price)
                                        }
                                        is ProductDiscount -> {
                                            // Only the one-month base plan fills productB; any
                                            // other discounted plan goes to productC, which also
                                            // shows the pre-discount text when discountText is
                                            // non-null.
                                            if (it.basePlanId == "disable-ads-1-month") {
                                                target.binding.productB.setPrice(it.price)
                                            } else {
                                                target.binding.productC.setPrice(it.price)
                                                it.discountText?.let {
                                                    target.binding.productC.setPriceBeforeDiscount(it)
                                                }
                                            }
                                        }
                                    }
                                }
                                target.binding.productsListContainer.visibility = View.VISIBLE
                                target.binding.billingStub.visibility = View.GONE
                                target.binding.alreadyPurchasedContainer.visibility = View.GONE
                            }
                            is ProductsUnavailable -> {
                                target.binding.billingStub.visibility = View.VISIBLE
                                target.binding.productsListContainer.visibility = View.GONE
                                target.binding.alreadyPurchasedContainer.visibility = View.GONE
                            }
                            is AlreadyPurchased -> {
                                target.binding.alreadyPurchasedContainer.visibility = View.VISIBLE
                                target.binding.productsListContainer.visibility = View.GONE
                                target.binding.billingStub.visibility = View.GONE
                            }
                        }
                        // Runs after whichever content branch matched, so progress and error are
                        // hidden for all three content kinds.
                        target.binding.progress.visibility = View.GONE
                        target.binding.errorContainer.visibility = View.GONE
                    }
                    is LoadingState -> {
                        target.binding.progress.visibility = View.VISIBLE
                        target.binding.billingStub.visibility = View.GONE
                        target.binding.productsListContainer.visibility = View.GONE
                        target.binding.errorContainer.visibility = View.GONE
                        target.binding.alreadyPurchasedContainer.visibility = View.GONE
                    }
                    is FailedState -> {
                        target.binding.errorContainer.visibility = View.VISIBLE
                        target.binding.progress.visibility = View.GONE
                        target.binding.billingStub.visibility = View.GONE
                        target.binding.productsListContainer.visibility = View.GONE
                        target.binding.alreadyPurchasedContainer.visibility = View.GONE
                    }
                }
            }
            2 -> dispatch(value as Pair<*, *>)
            3 -> dispatch(value as Pair<*, *>)
            else -> {
                // Collects the single element of a flow
                val result = target as Ref.ObjectRef<Any?>
                // A second value makes require throw IllegalArgumentException, because the ref
                // holds NULL only until the first value is stored.
                require(result.element === NULL) { "Flow has more than one element" }
                result.element = value
            }
        }
    }
}
