// Stand-in for Firebase Storage (not served here): an upload that copies a stream into a local file.
package com.google.firebase.storage

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Progress listeners run on the main looper after each copied chunk; the task's own listeners
 * follow the play-services Task rules.
 */
class UploadTask internal constructor(target: File, stream: InputStream) : Task<UploadTask.TaskSnapshot>() {
    /**
     * Only bytesTransferred is given, while Firebase's snapshot also gives totalByteCount and
     * metadata.
     */
    class TaskSnapshot(val bytesTransferred: Long)

    private val source = TaskCompletionSource<TaskSnapshot>()
    private val task = source.task
    private val progressListeners = CopyOnWriteArrayList<(TaskSnapshot) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Cannot be paused or canceled, unlike Firebase's upload task.
     */
    init {
        executor.execute {
            try {
                target.parentFile?.mkdirs()
                var transferred = 0L
                target.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = stream.read(buffer)
                        if (read == -1) break
                        out.write(buffer, 0, read)
                        transferred += read
                        val snapshot = TaskSnapshot(transferred)
                        mainHandler.post { progressListeners.forEach { it(snapshot) } }
                    }
                }
                source.setResult(TaskSnapshot(transferred))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }

    fun addOnProgressListener(listener: (TaskSnapshot) -> Unit): UploadTask = apply { progressListeners.add(listener) }

    /**
     * These return the inner task, not this upload, so chaining loses addOnProgressListener, while
     * Firebase returns the upload itself.
     */
    override fun addOnFailureListener(listener: OnFailureListener) = task.addOnFailureListener(listener)
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener) = task.addOnFailureListener(activity, listener)
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener) = task.addOnFailureListener(executor, listener)
    override fun addOnSuccessListener(listener: OnSuccessListener<in TaskSnapshot>) = task.addOnSuccessListener(listener)
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in TaskSnapshot>) = task.addOnSuccessListener(activity, listener)
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in TaskSnapshot>) = task.addOnSuccessListener(executor, listener)
    override fun addOnCompleteListener(listener: OnCompleteListener<TaskSnapshot>) = task.addOnCompleteListener(listener)
    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TaskSnapshot>) = task.addOnCompleteListener(executor, listener)
    /**
     * Task methods not overridden here, such as continueWithTask or addOnCanceledListener, fall to
     * Task's base, which throws UnsupportedOperationException.
     */
    override fun <R> continueWith(continuation: Continuation<TaskSnapshot, R>) = task.continueWith(continuation)
    override fun getException() = task.exception
    override fun getResult(): TaskSnapshot = task.result
    override fun <X : Throwable> getResult(exceptionType: Class<X>): TaskSnapshot = task.getResult(exceptionType)
    override fun isCanceled() = task.isCanceled
    override fun isComplete() = task.isComplete
    override fun isSuccessful() = task.isSuccessful

    private companion object {
        val executor: Executor = Executors.newSingleThreadExecutor()
    }
}
