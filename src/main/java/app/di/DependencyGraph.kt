/*
 * Builds a fixed graph of providers from one ModuleContext and exposes two of its roots. Each
 * factory is constructed from providers made earlier in the init block, and the result is wrapped
 * by ProviderFactory.memoize before being passed on. Two DelegateProvider instances are handed to
 * factories while still empty and are each bound once to a provider built later, which lets parts
 * of the graph refer to each other. Only primaryProvider and secondaryProvider leave the
 * constructor; every other node is a local of init.
 */
package app.di

import androidx.appcompat.widget.f4_2
import app.composite.CompositeProvider
import app.converters.ConverterUtils
import app.defaults.DefaultInitializer
import app.holder.CompositeProviderHolder
import app.holder.Holder
import app.holder.SupplierProvider
import app.holder.TaggedHolder
import app.inject.DelegateProvider
import app.inject.Provider
import app.inject.ProviderFactory
import app.module.ModuleContext

class DependencyGraph(context: ModuleContext) {

  /**
   * Assigned near the end of init from rootProvider and the scope, so it sits on top of both
   * delegates.
   */
  val primaryProvider: Provider<*>

  /**
   * Built from the same rootProvider as primaryProvider plus a SingleBindingFactory over the
   * scope; both fields are vals, so init must assign each exactly once.
   */
  val secondaryProvider: Provider<*>

  init {
    // The one ServiceScope shared by every factory below that takes the scope directly.
    val scope = ServiceScope(context)
    val scopeBinding = ProviderFactory.memoize(SingleBindingFactory(scope, 2))
    val coreProvider = ProviderFactory.memoize(PairBindingFactory(scope, scopeBinding, 0))
    val defaultsProvider = ProviderFactory.memoize(DefaultInitializer.INSTANCE)
    val holderProvider = ProviderFactory.memoize(Holder(15, coreProvider, scopeBinding))
    val tripleProvider = ProviderFactory.memoize(
      TripleBindingFactory(scope, defaultsProvider, holderProvider, 0)
    )
    val secondScopeBinding = ProviderFactory.memoize(SingleBindingFactory(scope, 3))
    // Delegates break the dependency cycles and are bound once further down.
    val primaryDelegate = DelegateProvider<Any>()
    val constantProvider = ProviderFactory.memoize(kotlin.jvm.internal.k_2.a)
    val supplierProvider = ProviderFactory.memoize(
      SupplierProvider(coreProvider, primaryDelegate, defaultsProvider, constantProvider)
    )
    // Unbound here. firstFiveBinding captures it before secondaryTarget exists, and
    // secondaryTarget itself depends on firstFiveBinding through aggregateProvider.
    val secondaryDelegate = DelegateProvider<Any>()
    val firstFiveBinding = ProviderFactory.memoize(
      FiveBindingFactory(coreProvider, primaryDelegate, secondaryDelegate, defaultsProvider, holderProvider, 0)
    )
    val linkedVariantOne = ProviderFactory.memoize(LinkedBindingFactory(coreProvider, 1))
    val linkedVariantZero = ProviderFactory.memoize(LinkedBindingFactory(coreProvider, 0))
    val compositeProvider = ProviderFactory.memoize(
      CompositeProvider(
        coreProvider,
        primaryDelegate,
        supplierProvider,
        constantProvider,
        defaultsProvider,
        holderProvider
      )
    )
    val delegatePairProvider = ProviderFactory.memoize(PairBindingFactory(coreProvider, primaryDelegate, 1))
    val secondFiveBinding = ProviderFactory.memoize(
      FiveBindingFactory(coreProvider, primaryDelegate, supplierProvider, constantProvider, defaultsProvider, 1)
    )
    val delegateBinding = ProviderFactory.memoize(SingleBindingFactory(primaryDelegate, 0))
    val supplierTripleProvider = ProviderFactory.memoize(
      TripleBindingFactory(supplierProvider, coreProvider, delegateBinding, 1)
    )
    val aggregateProvider = ProviderFactory.memoize(
      MultiBindingFactory(
        supplierProvider,
        primaryDelegate,
        firstFiveBinding,
        linkedVariantOne,
        linkedVariantZero,
        compositeProvider,
        delegatePairProvider,
        secondFiveBinding,
        supplierTripleProvider,
        1
      )
    )
    val constantBinding = ProviderFactory.memoize(ConstantBindingFactory.INSTANCE)
    val converterProvider = ProviderFactory.memoize(ConverterUtils.INSTANCE)
    val secondaryTarget = ProviderFactory.memoize(
      MultiBindingFactory(
        scope,
        supplierProvider,
        aggregateProvider,
        primaryDelegate,
        defaultsProvider,
        constantBinding,
        constantProvider,
        converterProvider,
        holderProvider,
        0
      )
    )
    // Guards against binding a delegate twice: a non-null delegate throws IllegalStateException
    // instead of being replaced.
    if (secondaryDelegate.delegate != null) {
      throw IllegalStateException()
    }
    secondaryDelegate.delegate = secondaryTarget
    val widgetProvider = ProviderFactory.memoize(
      f4_2(
        secondScopeBinding,
        secondaryDelegate,
        defaultsProvider,
        scope,
        scopeBinding,
        constantProvider,
        holderProvider
      )
    )
    // Closes the other loop. primaryTarget reaches secondaryDelegate through widgetProvider, while
    // secondaryTarget already holds primaryDelegate, so neither target could be built before the
    // other without a delegate.
    val primaryTarget = ProviderFactory.memoize(TripleBindingFactory(scope, tripleProvider, widgetProvider, 2))
    if (primaryDelegate.delegate != null) {
      throw IllegalStateException()
    }
    primaryDelegate.delegate = primaryTarget
    val scopeLinkedBinding = ProviderFactory.memoize(LinkedBindingFactory(scope, 2))
    // Takes both delegates after they are bound, together with the scope-linked binding; both
    // exposed fields are built on it.
    val rootProvider = ProviderFactory.memoize(
      MultiBindingFactory(
        coreProvider,
        primaryDelegate,
        secondaryDelegate,
        scopeLinkedBinding,
        supplierProvider,
        defaultsProvider,
        constantBinding,
        constantProvider,
        holderProvider,
        2
      )
    )
    primaryProvider = ProviderFactory.memoize(TaggedHolder(16, rootProvider, scope))
    val scopeEntryBinding = ProviderFactory.memoize(SingleBindingFactory(scope, 1))
    secondaryProvider = ProviderFactory.memoize(
      CompositeProviderHolder(scope, coreProvider, rootProvider, scopeEntryBinding)
    )
  }
}
