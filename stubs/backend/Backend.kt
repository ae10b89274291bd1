// Stand-in for the app's own servers: one small in-process backend that keeps the accounts behind the
// Firebase Auth stand-in, the Firestore documents, the mail it sent, and serves the callable functions
// by name, computing each answer from the data it stores.
package backend

import com.google.firebase.functions.FirebaseFunctionsException
import java.util.UUID

object Backend {
    class Account(
        val uid: String,
        var email: String?,
        var password: String?,
        var name: String?,
        var verified: Boolean,
        val providers: MutableSet<String>,
        var photo: String? = null,
    )

    /** One call of a callable: who called and what was sent. */
    class Call(val uid: String?, val data: Any?) {
        val map: Map<*, *> get() = data as? Map<*, *> ?: emptyMap<Any?, Any?>()
        fun string(key: String): String? = map[key] as? String
        fun requireUid(): String = uid ?: throw FirebaseFunctionsException(
            "Sign in first.", FirebaseFunctionsException.Code.UNAUTHENTICATED, null
        )
    }

    val accounts = mutableListOf<Account>()

    /** Firestore documents by path ("users/<uid>"). */
    val documents = sortedMapOf<String, MutableMap<String, Any?>>()

    /** Mail sent: (address, text). */
    val mail = mutableListOf<Pair<String, String>>()

    /** Callables by name. */
    val callables = mutableMapOf<String, (Call) -> Any?>()

    private val documentListeners = mutableListOf<(String) -> Unit>()

    init {
        Clubs.install()
        callables["hello"] = { call ->
            val account = accounts.firstOrNull { it.uid == call.requireUid() }
            mapOf("hello" to (account?.name ?: account?.email ?: ""))
        }
        AccountCallables.register(callables)
        Misc.register()
        Live.install(this)
        Follow.install(this)
        Runs.install()
    }

    fun account(email: String): Account? = accounts.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun newAccount(email: String?, password: String?, name: String?, verified: Boolean, provider: String): Account =
        Account(UUID.randomUUID().toString().replace("-", "").take(28), email, password, name, verified, mutableSetOf(provider))
            .also { accounts += it }

    fun call(name: String, uid: String?, data: Any?): Any? {
        val callable = callables[name]
            ?: throw FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND, null)
        return synchronized(this) { callable(Call(uid, data)) }
    }

    fun write(path: String, fields: Map<String, Any?>?, merge: Boolean) {
        synchronized(this) {
            when {
                fields == null -> documents.remove(path)
                merge -> documents.getOrPut(path) { mutableMapOf() }.putAll(fields)
                else -> documents[path] = fields.toMutableMap()
            }
        }
        documentListeners.toList().forEach { it(path) }
    }

    fun read(path: String): Map<String, Any?>? = synchronized(this) { documents[path]?.toMap() }

    fun listen(listener: (String) -> Unit): () -> Unit {
        documentListeners += listener
        return { documentListeners -= listener }
    }

    /** Forgets everything, for a fresh start. */
    fun reset() {
        synchronized(this) {
            accounts.clear()
            documents.clear()
            mail.clear()
        }
    }
}
