/*
 * Only predictive animations are switched off; span handling and all other behaviour come
 * unchanged from GridLayoutManager.
 */
package com.zalritro.games2020.base.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that skips predictive item animations, so progress updates do not re-run card animations.
 */
class GridLayoutManagerNoPredictiveAnimations(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    override fun supportsPredictiveItemAnimations() = false
}
