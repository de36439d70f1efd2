/*
 * Packs twelve two-argument helpers into one Lambda subclass, with one shared companion instance
 * per kind, so each can be passed wherever an (Any?, Any?) -> Any? function is expected. invoke
 * switches on kind; kinds 2 and 3 hand off to combineContext, and any kind outside 0 to 9 goes to
 * createType. Both of these switch on kind again to pick their variant. Arguments are cast to the
 * types each kind needs, so a mismatched argument fails with ClassCastException.
 */
package app.billing2

import app.checks.ObjectChecks
import app.context.ContextFoldState
import app.serialization.builtins.makeNullable
import app.serialization.createTypeOf
import app.serialization.modules.SerializerModules
import app.serialization.resolveTypes
import java.util.concurrent.CancellationException
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

// Two-argument function whose behaviour is selected by [kind].
class ProviderBuilder(val kind: Int) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val msg = p1 as DataStoreMessage
            val throwable = p2 as Throwable?
            if (msg is ScopedCall) {
                // A ScopedCall's scope is completed exceptionally with the given throwable, or
                // with a new CancellationException when none was passed; other messages are
                // ignored.
                msg.scope.completeExceptionally(
                    throwable ?: CancellationException(
                        "DataStore scope was cancelled before updateData could complete"
                    )
                )
            }
            Unit
        }
        1 -> {
            val acc = p1 as String
            val element = p2 as CoroutineContext.Element
            // Joins element strings: folding A and then B from an empty string gives "A", then "A,
            // B".
            if (acc.isEmpty()) element.toString()
            else "$acc, $element"
        }
        2 -> {
            val acc = p1 as CoroutineContext
            combineContext(p2 as CoroutineContext.Element, acc)
        }
        3 -> {
            val acc = p1 as CoroutineContext
            combineContext(p2 as CoroutineContext.Element, acc)
        }
        4 -> {
            val result = p1 as Boolean
            p2 as CoroutineContext.Element
            result
        }
        5 -> p1 == p2
        6 -> {
            // Adds one per element, so starting at 0 over three elements yields 3.
            val count = (p1 as Number).toInt()
            p2 as CoroutineContext.Element
            count + 1
        }
        7 -> {
            p2 as CoroutineContext.Element
            p1
        }
        8 -> {
            // Passes the accumulator to ObjectChecks.verify and returns null whatever the element
            // is.
            ObjectChecks.verify(p1)
            p2 as CoroutineContext.Element
            null
        }
        9 -> {
            val state = p1 as ContextFoldState
            p2 as CoroutineContext.Element
            state
        }
        else -> createType(
            p1 as KClass<*>, p2 as List<Any>
        )
    }

    /**
     * Both variants resolve serializers for the type arguments from the default module and build
     * one for rawType; kind 10 returns it as is, and any other kind makes it nullable. The !!
     * throws NullPointerException when resolveTypes returns null, and a null from createTypeOf
     * stays null because makeNullable is applied through ?.
     */
    fun createType(rawType: KClass<*>, typeArguments: List<Any>): KSerializer<*>? = when (kind) {
        10 -> {
            val serializers = resolveTypes(SerializerModules.DEFAULT, typeArguments, true)!!
            createTypeOf(
                rawType,
                typeArguments,
                serializers
            )
        }
        else -> {
            val serializers = resolveTypes(SerializerModules.DEFAULT, typeArguments, true)!!
            createTypeOf(
                rawType,
                typeArguments,
                serializers
            )?.makeNullable()
        }
    }

    fun combineContext(element: CoroutineContext.Element, acc: CoroutineContext): CoroutineContext = when (kind) {
        2 -> {
            // Removing the element's key first makes an element with an existing key replace the
            // old one rather than duplicate it; if nothing else remains, the element alone is the
            // result.
            val minusKey = acc.minusKey(element.key)
            when {
                minusKey === EmptyCoroutineContext -> element
                else -> {
                    // keep the interceptor last in the context
                    val interceptor = minusKey[ContinuationInterceptor]
                    // Example: for acc = J + D, where D is the ContinuationInterceptor, and a new
                    // element N, minusKey leaves J + D and left is J, so the result is (J + N) + D
                    // and the interceptor stays outermost.
                    if (interceptor == null) CombinedContext(
                        minusKey,
                        element
                    ) else {
                        val left = minusKey.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) CombinedContext(
                            element,
                            interceptor
                        ) else
                            CombinedContext(
                                CombinedContext(left, element), interceptor
                            )
                    }
                }
            }
        }
        else -> acc.plus(element)
    }

    companion object {
        @JvmField
        val CANCEL_UPDATE = ProviderBuilder(0)

        @JvmField
        val CONTEXT_TO_STRING = ProviderBuilder(1)

        @JvmField
        val CONTEXT_PLUS = ProviderBuilder(2)

        @JvmField
        val CONTEXT_ADD = ProviderBuilder(3)

        @JvmField
        val KEEP_FLAG = ProviderBuilder(4)

        @JvmField
        val EQUALITY = ProviderBuilder(5)

        @JvmField
        val COUNT = ProviderBuilder(6)

        @JvmField
        val KEEP_ACCUMULATOR = ProviderBuilder(7)

        @JvmField
        val NULL_RESULT = ProviderBuilder(8)

        @JvmField
        val KEEP_STATE = ProviderBuilder(9)

        @JvmField
        val SERIALIZER = ProviderBuilder(10)

        @JvmField
        val NULLABLE_SERIALIZER = ProviderBuilder(11)
    }
}
