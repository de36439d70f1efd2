/*
 * Weak reference to an image target that also carries its ImageAction. It is enqueued on the given
 * queue once the target is collected.
 */
package app.imageloader;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ActionReference extends WeakReference {
    public final ImageAction action;

    public ActionReference(ImageAction action, Object target,
                            ReferenceQueue queue) {
        super(target, queue);
        this.action = action;
    }
}
