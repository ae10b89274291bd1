// Stand-in for the app's own web servers (the *.example hosts): one HTTPS server on this machine.
// The JVM's hosts file (-Djdk.net.hosts.file=.android/hosts, written by android-prep.py) points those
// names at its loopback address; its certificate, in the trust store, names them.
package backend

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object HttpBackend {
    class Request(
        val method: String,
        val host: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String,
    )

    class Response(val status: Int, val body: ByteArray, val type: String = "application/json")

    /** Handlers by "host/path" prefix; the longest matching prefix answers. */
    val routes = mutableMapOf<String, (Request) -> Response>()

    fun json(status: Int, body: Any): Response = Response(status, body.toString().toByteArray())

    private var server: HttpsServer? = null

    /** Starts the server once, on the address that the hosts file gives the app's hosts. */
    @Synchronized
    fun start() {
        if (server != null) return
        val address = File(System.getProperty("jdk.net.hosts.file")).readLines().first().substringBefore(' ')
        val store = KeyStore.getInstance("PKCS12")
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { store.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password) }
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress(address, 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            createContext("/") { exchange ->
                val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
                val uri = exchange.requestURI
                val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
                }
                val request = Request(
                    exchange.requestMethod, host, uri.path, query,
                    exchange.requestHeaders.mapValues { it.value.first() }.mapKeys { it.key.lowercase() },
                    exchange.requestBody.readBytes().toString(Charsets.UTF_8),
                )
                val key = "$host${uri.path}"
                val handler = routes.keys.filter { key.startsWith(it) }.maxByOrNull { it.length }?.let { routes[it] }
                val response = try {
                    handler?.let { synchronized(Backend) { it(request) } } ?: json(404, """{"error":"Not found"}""")
                } catch (e: Exception) {
                    json(500, org.json.JSONObject().put("error", e.message ?: "Server error"))
                }
                exchange.responseHeaders.add("Content-Type", response.type)
                exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
                exchange.responseBody.use { it.write(response.body) }
            }
            start()
        }
    }
}
