/*
 * Writes the view model's file logs to the document at the given URI as newline-joined text,
 * optionally keeping only the lines tagged with the current IP filter.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import android.content.ContentResolver
import android.net.Uri
import java.io.OutputStream

fun writeLogs(
    viewModel: LogsViewModel,
    contentResolver: ContentResolver,
    uri: Uri
) {
    var outputStream: OutputStream? = null
    try {
        var logs = viewModel.getFileLogs()
        // With ipLogFilter x, only lines containing "[x]" remain, and " [x]" with its leading
        // space is cut from each; a null filter keeps every line unchanged.
        if (viewModel.ipLogFilter != null)
            logs = logs.filter {
                it.contains("[${viewModel.ipLogFilter}]")
            }.map {
                it.replace(" [${viewModel.ipLogFilter}]", "")
            }

        // Any stream the provider gives is written; a null one fails, and the catch only prints it.
        outputStream = contentResolver.openOutputStream(uri)!!
        outputStream.write(
            logs
                .joinToString(separator = "\n")
                .toByteArray()
        )
        outputStream.flush()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Closing in finally releases the stream whether the write succeeded or threw; it is still
        // null if opening failed.
        outputStream?.close()
    }
}
