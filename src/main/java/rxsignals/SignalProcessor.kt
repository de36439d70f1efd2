package rxsignals

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * A signal the game screen reacts to, such as "show the no-ads popup".
 */
typealias SignalProcessor = PublishSubject<Boolean>
