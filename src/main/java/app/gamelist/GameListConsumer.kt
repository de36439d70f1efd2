/*
 * Applies values from the game list's Rx streams to the view model, with kind choosing how the
 * value is cast and used; a value of the wrong type for its kind throws ClassCastException.
 */
package app.gamelist

import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.two.player.offline.games.R
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.functions.Consumer

  class GameListConsumer(val model: GameListViewModel, val kind: Int) :
    Consumer<Any> {
    override fun accept(value: Any) {
      model.run {
        when(kind){
          0 -> {
            allowEditing = value as Boolean
            updateActionState()
          }
          1 ->{
            value as Unit
            val timeNow = System.currentTimeMillis()
            // Throttles the toast: with lastRefreshTime 1000, a call at 3500 shows it and records
            // 3500, while a call at 3200 is ignored.
            if (timeNow - lastRefreshTime >= 3000) {
              lastRefreshTime = timeNow
              toastMessages.send(R.string.click_again_to_cancel_download)
            }
          }
          2 ->{
            value as Throwable
            logger.error(
              "GameListViewModel",
              value.localizedMessage,
              value
            )
          }
            else -> {
              val notification = value as Notification<*>
              // Completion and error notifications carry no value, so they set the count to 0.
              selectedCount = (notification.value as List<*>?)?.size ?: 0
            }
        }
      }
    }
  }
