// Stand-in for androidx.lifecycle:lifecycle-runtime-ktx (lifecycleScope), which is not served
// here: a coroutine scope on the main thread, cancelled when the owner's lifecycle is destroyed.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.WeakHashMap

private val scopes = WeakHashMap<Lifecycle, CoroutineScope>()

val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = lifecycle.coroutineScope

val Lifecycle.coroutineScope: CoroutineScope
    get() = synchronized(scopes) {
        // Uses Dispatchers.Main, where androidx's lifecycleScope uses Dispatchers.Main.immediate,
        // so launches here are always dispatched instead of running at once.
        scopes[this] ?: CoroutineScope(SupervisorJob() + Dispatchers.Main).also { scope ->
            scopes[this] = scope
            if (currentState == Lifecycle.State.DESTROYED) {
                scope.cancel()
            } else {
                addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            source.lifecycle.removeObserver(this)
                            scope.cancel()
                        }
                    }
                })
            }
        }
    }
