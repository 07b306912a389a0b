/*
 * Wraps a single private Gson instance with default settings.
 */
package nl.brisavio.customer.utils

import com.google.gson.Gson

class GsonHolder {
	private val gson = Gson()
}
