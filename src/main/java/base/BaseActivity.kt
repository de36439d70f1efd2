/*
 * Narrows ActivityHost so that one view model serves both kinds and the menu comes from
 * getOptionalResId().
 */
package base

import app.gamecontrol.ActivityHost
import androidx.lifecycle.ViewModel

/**
 * The base of the redesigned screens: ActivityHost, whose screen view model is getViewModel()
 * for every kind and whose menu is getOptionalResId().
 */
abstract class BaseActivity(kind: Int) : ActivityHost(kind) {
    open fun getOptionalResId(): Int? = null

    override fun getMenuResId(): Int? = getOptionalResId()

    /**
     * This makes adDelegates() return getViewModel() whatever the kind.
     */
    override fun getGameListViewModel(): ViewModel? = getViewModel()
}
