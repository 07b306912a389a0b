/*
 * Copies a given file into the app's cache directory under a chosen name, returning the new file,
 * or null when the copy fails.
 */
package app.ui.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileCache {
    fun copyToCache(context: Context, receivedFile: File, fileName: String): File? {
        val cacheDir = context.cacheDir
        // An existing cache file with this name is overwritten.
        val newFile = File(cacheDir, fileName)

        try {
            FileInputStream(receivedFile).use { inputStream ->
                FileOutputStream(newFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            return newFile
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }
}
