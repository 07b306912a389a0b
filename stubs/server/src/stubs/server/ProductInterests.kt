/*
 * Stand-in for the shop's back-in-stock requests (served by stubs.server.ShopServer under
 * users/{userId}/productinterests): the products each signed-in user asked to hear about again.
 */
package stubs.server

class ProductInterests(private val users: Users, private val catalog: Catalog) {

    private val asked = HashMap<String, LinkedHashSet<String>>()

    private fun of(call: Call) = asked.getOrPut(users.resolve(call)!!) { LinkedHashSet() }

    /** GET productinterests/all: the codes asked for, oldest first. */
    fun all(call: Call): Reply = synchronized(this) { Reply(200, of(call).toList()) }

    /** POST productinterests?productCode=: asks for the product (once). */
    fun add(call: Call): Reply = synchronized(this) {
        val code = call.query["productCode"].orEmpty()
        val product = catalog.find(code) ?: return occError(400, "UnknownIdentifierError", "Product with code '$code' not found!")
        of(call) += code
        Reply(201, mapOf("product" to product))
    }

    /** The codes [uid] asked for (tests read the server's state). */
    fun of(uid: String): Set<String> = synchronized(this) { asked[uid].orEmpty().toSet() }
}
