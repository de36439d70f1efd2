/*
 * Fades out a GameViewHolder's download progress overlay when an item change carries the payload
 * 125. recordPreLayoutInformation marks such a change by returning a GameListDecoration as the
 * pre-layout info. animateChange recognises that type and runs a one-second fade of the overlay
 * from alpha 0.5 to 0, handing the views to ProgressFadeListener. Every other change goes to
 * DefaultItemAnimator.
 */
package app.gamelist

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo

class ProgressItemAnimator : DefaultItemAnimator() {
    override fun recordPreLayoutInformation(
      state: RecyclerView.State, viewHolder: RecyclerView.ViewHolder, changeFlags: Int,
      payloads: MutableList<Any>,
    ): ItemHolderInfo {
      when(changeFlags) {
        FLAG_CHANGED -> {
          // The first payload equal to 125 decides; all other payloads are ignored, and when none
          // matches, the holder's normal info is recorded.
          val itemHolderInfo: ItemHolderInfo? = payloads.firstNotNullOfOrNull {
            if (it == 125) GameListDecoration() else null
          }
          return itemHolderInfo ?: ItemHolderInfo().setFrom(viewHolder)
        }
        else -> return ItemHolderInfo().setFrom(viewHolder)
      }
    }
    override fun canReuseUpdatedViewHolder(
      viewHolder: RecyclerView.ViewHolder,
      payloads: MutableList<Any>,
    ): Boolean {
      // Always reusing the holder means that, for a change, the same GameViewHolder is both old
      // and new, and its overlay animates in place.
      return true
    }
    override fun animateChange(oldHolder: RecyclerView.ViewHolder,
    newHolder: RecyclerView.ViewHolder, preLayoutInfo: ItemHolderInfo,
    postLayoutInfo: ItemHolderInfo): Boolean {
      return when(newHolder) {
        is GameViewHolder -> when(preLayoutInfo) {
          is GameListDecoration -> newHolder.binding.run {
            val fadeOut: Animation = AlphaAnimation(0.5f, 0.0f)
            fadeOut.setDuration(1000)
            fadeOut.setAnimationListener(ProgressFadeListener(
              gameDownloadProgress, overlay, downloadIcon, this@ProgressItemAnimator, newHolder
            ))
            overlay.startAnimation(fadeOut)
            true
          }
          else -> super.animateChange(oldHolder, newHolder, preLayoutInfo, postLayoutInfo)
        }
        else -> super.animateChange(oldHolder, newHolder, preLayoutInfo, postLayoutInfo)
      }
    }
}
