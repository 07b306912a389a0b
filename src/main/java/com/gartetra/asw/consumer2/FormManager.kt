/*
 * Keeps Gson-parsed forms in memory, keyed by file name. The assets folder loads first, then the
 * internal-storage folder of the same name, so a stored form replaces a bundled one with the same
 * name. Updates change the map and persist the raw JSON.
 */
package com.gartetra.asw.consumer2

import android.content.Context
import com.google.gson.Gson
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.utils.StorageManager
import java.io.File

class FormManager(private val context: Context, private val formFolder: String) {

    private fun fillFormListFromAssets() {
        val assets = context.assets
        assets.list(formFolder)?.forEach { assetPath ->
            try {
                val inputStream = assets.open(formFolder + File.separator + assetPath)
                val text = inputStream.bufferedReader().use { it.readText() }
                // The key is the bare asset file name, not the folder path, so it matches the
                // storage file names.
                formList[assetPath] = gson.fromJson(text, Form::class.java)
            } catch (ex: Exception) {
                // Forms that cannot be read or parsed are skipped
            }
        }
    }

    private fun fillFormListFromStorage() {
        StorageManager.getDirFromInternalStorage(context, formFolder)?.forEach { file ->
            val formId = file.name
            try {
                val text = file.bufferedReader().use { it.readText() }
                formList[formId] = gson.fromJson(text, Form::class.java)
            } catch (ex: Exception) {
                // Forms that cannot be read or parsed are skipped
            }
        }
    }

    private val gson = Gson()
    private val formList = mutableMapOf<String, Form>()

    /**
     * Property initialisers and init run in source order, so this block must stay after gson and
     * formList or both are still null here.
     */
    init {
        fillFormListFromAssets()
        fillFormListFromStorage()
    }

    fun getFormById(formId: String): Form? {
        return formList[formId]
    }

    /**
     * Malformed JSON makes fromJson throw before anything is saved, leaving the map and storage
     * unchanged.
     */
    fun updateOrSetFormById(formId: String, form: String) {
        formList[formId] = gson.fromJson(form, Form::class.java)
        StorageManager.saveToInternalStorage(context, "${formFolder}/${formId}", form)
    }

}
