/*
 * Packs many unrelated one-argument callbacks into one class, choosing the behaviour by the kind
 * fixed at construction and acting on receiver. The public invoke(p1) switches on kind and either
 * does the work inline or forwards to a helper, which switches on kind again: invoke(Throwable?)
 * for completion handlers, buildDescriptor for serial descriptor builders, handleValue,
 * describeElement and visitNode. Receiver and argument are cast to whatever each kind expects, so
 * a mismatched pair fails with ClassCastException. Side-effect kinds return Unit.
 */
@file:Suppress("UNCHECKED_CAST")

package app.billing2

import ads.RewardedAdManager
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.work.JobListenableFuture
import com.zalritro.games2020.two.player.offline.games.R
import games.GamesAdapter
import games.GamesDiffCallback
import games.GamesListFragment
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.AbstractJsonTreeEncoder
import okhttp3.internal.cache.DiskLruCache

class DispatchLambda(
    val receiver: Any?,
    val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Completion handler shared by kinds 0, 2, 3, 6, 13 and the fallback; e is null on normal
     * completion.
     */
    fun invoke(e: Throwable?) {
        when (kind) {
            0 -> {
                // Kind 0 publishes FailedState only for a non-null cause, but always removes the
                // path from the shared registry, under its lock.
                if (e != null) (receiver as FileStore).downstreamFlow.value = FailedState(e)
                val store = receiver as FileStore
                synchronized(FileStore.activeFilesLock) {
                    FileStore.activeFiles.remove(store.file.absolutePath)
                }
            }
            // Mirrors completion into the future: normal completion requires it to be done
            // already, cancellation cancels it with interruption, and any other failure sets the
            // wrapped cause, or e itself when it has none.
            2 -> {
                val c1 = receiver as JobListenableFuture<*>
                if (e == null) {
                    if (!c1.underlying.isDone) throw IllegalArgumentException("Failed requirement.")
                } else if (e is CancellationException) {
                    c1.underlying.cancel(true)
                } else {
                    c1.underlying.setException(e.cause ?: e)
                }
            }
            3 -> (receiver as v7.a_2).cancel(false)
            6 -> (receiver as () -> Any?).invoke()
            // Resumes with Unit whatever e holds, so a failure still reads as success to the
            // waiter.
            13 -> (receiver as Continuation<Unit>).resume(Unit)
            else -> (receiver as qg.g_2).b()
        }
    }

    fun buildDescriptor(builder: ClassSerialDescriptorBuilder) {
        when (kind) {
            15 -> builder.annotations = (receiver as rg.a_2).b?.descriptor?.annotations ?: emptyList()
            // Describes a polymorphic value as the elements "type" and "value", in that order; a
            // base class Shape gives the serial name "kotlinx.serialization.Polymorphic<Shape>".
            16 -> {
                builder.element("type", String.serializer().descriptor)
                val f = receiver as PolymorphicSerializer<*>
                builder.element(
                    "value", buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + f.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL
                    )
                )
                builder.annotations = f._annotations
            }
            18 -> builder.annotations = (receiver as ObjectSerializer<*>)._annotations
            else -> {
                // Elements are added as first, second, third; this order fixes their indices 0, 1,
                // 2.
                val a1 = receiver as rg.a_2
                builder.element("first", a1.b.descriptor)
                builder.element("second", (a1.d as KSerializer<*>).descriptor)
                builder.element("third", (a1.e as KSerializer<*>).descriptor)
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        val a = Unit
        when (kind) {
            0 -> { invoke(p1 as Throwable?); return a }
            // Predicate on map entries: true when the view's transition name is in the receiver
            // collection.
            1 -> {
                val entry = p1 as Map.Entry<*, *>
                val value = entry.value as View
                return (receiver as Collection<*>).contains(ViewCompat.getTransitionName(value))
            }
            2 -> { invoke(p1 as Throwable?); return a }
            3 -> { invoke(p1 as Throwable?); return a }
            4 -> { handleValue(p1 as String); return a }
            5 -> {
                val resId = p1 as Int
                val frag = receiver as Fragment
                // requireContext throws if the fragment is not attached.
                Toast.makeText(frag.requireContext(), frag.getString(resId), Toast.LENGTH_SHORT).show()
                return a
            }
            6 -> { (receiver as () -> Any?).invoke(); return a }
            // The first list creates the adapter and attaches it; later lists are diffed against
            // the current items.
            7 -> {
                val imageList = p1 as List<String>
                val list = receiver as GamesListFragment
                if (list.gamesAdapter == null) {
                    val columns = list.requireContext().resources.getInteger(R.integer.spanCountGamesList)
                    val fac = list.viewHolderFactory
                    val adapter = GamesAdapter(imageList, columns, fac)
                    adapter.listener = list
                    list.gamesAdapter = adapter
                    // If binding is null the adapter is kept but not attached to any view.
                    list.binding?.recyclerView?.setAdapter(adapter)
                } else {
                    val adapter = list.gamesAdapter!!
                    val source = adapter.items
                    // The diff runs before items is replaced, so it compares the old list with the
                    // new one.
                    val diff = DiffUtil.calculateDiff(GamesDiffCallback(source, imageList))
                    adapter.items = imageList.toList()
                    diff.dispatchUpdatesTo(adapter)
                }
                return a
            }
            8 -> {
                val view = p1 as ad.c0_2
                val resId = receiver as Int
                // Zero is rejected; any other id is stored on the view, which is returned.
                if (resId == 0) throw IllegalArgumentException("Error image resource invalid.")
                view.d = resId
                return view
            }
            // Prints a collection that contains itself as "(this Collection)" instead of
            // recursing.
            9 -> return if (p1 === receiver) "(this Collection)" else p1.toString()
            10 -> { handleValue(p1 as String); return a }
            11 -> {
                val projection = p1 as KTypeProjection
                val variance = projection.variance
                // A null variance means a star projection; otherwise the type name gets an in or
                // out prefix, so OUT over a type named X gives "out X".
                var desc = if (variance == null) "*" else {
                    val r2 = projection.type
                    val kc = r2 as? TypeReference
                    val name = kc?.asString(true) ?: r2.toString()
                    when (variance) {
                        KVariance.INVARIANT -> name
                        KVariance.IN -> "in $name"
                        KVariance.OUT -> "out $name"
                    }
                }
                return desc
            }
            // The range is inclusive: "billing" with 0..2 gives "bil".
            12 -> return (receiver as CharSequence).substring(p1 as IntRange)
            13 -> { invoke(p1 as Throwable?); return a }
            14 -> { invoke(p1 as Throwable?); return a }
            15 -> { buildDescriptor(p1 as ClassSerialDescriptorBuilder); return a }
            16 -> { buildDescriptor(p1 as ClassSerialDescriptorBuilder); return a }
            17 -> return describeElement((p1 as Number).toInt())
            18 -> { buildDescriptor(p1 as ClassSerialDescriptorBuilder); return a }
            19 -> return describeElement((p1 as Number).toInt())
            20 -> { buildDescriptor(p1 as ClassSerialDescriptorBuilder); return a }
            21 -> { visitNode(p1 as JsonElement); return a }
            22 -> { visitNode(p1 as JsonElement); return a }
            // Ignores p1 and returns the stored serializer.
            23 -> return receiver as KSerializer<*>
            else -> { (receiver as DiskLruCache).hasJournalErrors = true; return a }
        }
    }

    /**
     * Kind 4 ignores s1 and shows the rewarded ad only if one is loaded; other kinds append s1 to
     * the receiver list.
     */
    fun handleValue(s1: String) {
        when (kind) {
            4 -> (receiver as RewardedAdManager).rewardedAd?.showAd()
            else -> (receiver as ArrayList<String?>).add(s1)
        }
    }

    /**
     * Formats as "name: serialName", for example "id: kotlin.Int" for an element named id.
     */
    fun describeElement(index: Int): String {
        return when (kind) {
            17 -> "${(receiver as SerialDescriptor).getElementName(index)}: ${receiver.getElementDescriptor(index).serialName}"
            else -> "${(receiver as SerialDescriptor).getElementName(index)}: ${receiver.getElementDescriptor(index).serialName}"
        }
    }

    /**
     * Kind 21 writes the node under the tag on top of the stack, which throws
     * NoSuchElementException when the stack is empty; other kinds store the node in the ref.
     */
    fun visitNode(node: JsonElement) {
        when (kind) {
            21 -> (receiver as AbstractJsonTreeEncoder).putElement(receiver.tagStack.last(), node)
            else -> (receiver as Ref.ObjectRef<JsonElement>).element = node
        }
    }
}
