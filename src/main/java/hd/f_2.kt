package hd

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow

/** The lifecycle library's flow adapter under its shortened name: c0 is Flow.asLiveData. */
object f_2 {
    fun <T> c0(flow: Flow<T>): LiveData<T> = flow.asLiveData()
}
