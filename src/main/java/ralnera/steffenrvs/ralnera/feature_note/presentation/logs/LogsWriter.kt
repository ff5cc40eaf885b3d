package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import android.content.ContentResolver
import android.net.Uri
import java.io.FileOutputStream

fun writeLogs(
    viewModel: LogsViewModel,
    contentResolver: ContentResolver,
    uri: Uri
) {
    var outputStream: FileOutputStream? = null
    try {
        var logs = viewModel.getFileLogs()
        if (viewModel.ipLogFilter != null)
            logs = logs.filter {
                it.contains("[${viewModel.ipLogFilter}]")
            }.map {
                it.replace(" [${viewModel.ipLogFilter}]", "")
            }

        // The cast fails on null or other stream types; the catch only prints it.
        outputStream = contentResolver.openOutputStream(uri) as FileOutputStream
        outputStream.write(
            logs
                .joinToString(separator = "\n")
                .toByteArray()
        )
        outputStream.flush()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        outputStream?.close()
    }
}
