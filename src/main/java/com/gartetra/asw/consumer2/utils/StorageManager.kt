/*
 * Persists the user token, the guest token and the saved credentials as JSON strings under fixed
 * keys of one private SharedPreferences file. It also reads and writes text files under filesDir.
 * Each save/get pair shares a key. Gson turns the object into JSON on save and back on read, so a
 * stored type must stay Gson-compatible.
 */
package com.gartetra.asw.consumer2.utils

import android.content.Context
import com.gartetra.asw.consumer2.network.model.oauth.Token
import com.google.gson.Gson
import java.io.File

/** Tokens and credentials in plain SharedPreferences; files in the app's internal storage. */
object StorageManager {
    private const val PREFS = "consumer_storage"
    private const val KEY_TOKEN = "token"
    private const val KEY_GUEST_TOKEN = "guest_token"
    private const val KEY_CREDENTIALS = "credentials"

    private val gson = Gson()

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * A null value removes the key instead of storing the JSON "null", so a later read gives null.
     * apply() writes in the background and reports no failure.
     */
    private fun save(context: Context, key: String, value: Any?) {
        prefs(context).edit().apply {
            if (value == null) remove(key) else putString(key, gson.toJson(value))
        }.apply()
    }

    /**
     * A missing key gives null; malformed JSON makes fromJson throw.
     */
    private fun <T> read(context: Context, key: String, type: Class<T>): T? =
        prefs(context).getString(key, null)?.let { gson.fromJson(it, type) }

    fun saveToken(context: Context, tokenObject: Token?) = save(context, KEY_TOKEN, tokenObject)

    fun getToken(context: Context): Token? = read(context, KEY_TOKEN, Token::class.java)

    fun saveGuestToken(context: Context, tokenObject: Token?) = save(context, KEY_GUEST_TOKEN, tokenObject)

    fun getGuestToken(context: Context): Token? = read(context, KEY_GUEST_TOKEN, Token::class.java)

    fun saveCredentials(context: Context, credentials: Credentials?) = save(context, KEY_CREDENTIALS, credentials)

    fun getCredentials(context: Context): Credentials? = read(context, KEY_CREDENTIALS, Credentials::class.java)

    /** The files of a folder under filesDir, null when it does not exist. */
    fun getDirFromInternalStorage(context: Context, folder: String): Array<File>? =
        File(context.filesDir, folder).listFiles()

    /**
     * For a nested path such as "a/b.txt", mkdirs first creates the missing folders. writeText
     * then overwrites any existing file in UTF-8.
     */
    fun saveToInternalStorage(context: Context, path: String, content: String) {
        val file = File(context.filesDir, path)
        file.parentFile?.mkdirs()
        file.writeText(content)
    }
}
