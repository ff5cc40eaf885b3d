package ralnera.steffenrvs.ralnera.feature_note.data.repository

import android.content.BroadcastReceiver
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

fun BroadcastReceiver.goAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {

    // Taken synchronously before launching: the pending result keeps the broadcast alive after
    // onReceive returns, until finish() runs.
    val result = goAsync()

    val scope = CoroutineScope(SupervisorJob())
    scope.launch(context) {
        try {
            block()
        } finally {
            // Always release the broadcast, even if the block fails
            result.finish()
        }
    }


}
