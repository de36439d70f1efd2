// Stand-in for Material's side sheet settling internals (merged library code): the task TaskRunner kind 5 runs.
package app.sheet

/** post schedules the next settle step (the owner posts TaskRunner(task, 5) on the sheet's view). */
class SideSheetSettleTask(val behavior: Any, private val post: (SideSheetSettleTask) -> Unit) {
    var scheduled = false
    var targetState = 0

    fun settleTo(state: Int) {
        targetState = state
        if (!scheduled) {
            scheduled = true
            post(this)
        }
    }
}
