/*
 * Keeps the current sponsor Brand in a StateFlow. initSponsor first seeds it once from JSON cached
 * in shared preferences. It then fetches the sponsor on the IO dispatcher and writes the result to
 * both the flow and the cache. Fetching stops after the first success, while failed fetches are
 * logged and retried on a later call.
 */
package app.account2

import android.content.Context
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

internal object SponsorCache {
	val sponsorState = MutableStateFlow<Brand?>(null)
	private var sponsorJob: Job? = null
	private val sponsorScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
	private var initialized = false

	fun initSponsor(context: Context) {
		val prefs = context.getSharedPreferences("runfast", Context.MODE_PRIVATE)
		if (!initialized) {
			initialized = true
			// compareAndSet keeps the cached value from replacing one that is already set; an
			// unparsable cache is ignored.
			if (sponsorState.value == null) {
				val cached = prefs.getString("platformSponsor", null)
				if (cached != null) {
					runCatching { parseBrand(JSONObject(cached)) }.onSuccess { b ->
						sponsorState.compareAndSet(null, b)
					}
				}
			}
		}
		// Guards in order: a fetch already succeeded, one is still running, or the last attempt
		// began under 30 seconds ago. Example: an attempt at 0 s fails, a call at 20 s returns,
		// and a call at 31 s retries.
		if (fetched) return
		if (sponsorJob?.isActive == true) return
		if (System.currentTimeMillis() - lastFetchTime < 30_000) return
		// Stamped before launching, so failed attempts throttle too.
		lastFetchTime = System.currentTimeMillis()
		sponsorJob = sponsorScope.launch {
			try {
				val conn = URL("https://api.example/api/runfast-sponsor")
					.openConnection() as HttpURLConnection
				val body = try {
					conn.connectTimeout = 10_000
					conn.readTimeout = 15_000
					if (conn.responseCode != HttpURLConnection.HTTP_OK) {
						throw IOException("platform-sponsor " + conn.responseCode)
					}
					conn.inputStream.bufferedReader().use { it.readText() }
				} finally {
					conn.disconnect()
				}
				val sponsor = JSONObject(body).optJSONObject("sponsor")
				// A response without a sponsor object clears both the flow and the cache. A
				// sponsor missing name, logo or url throws in parseBrand and leaves both
				// unchanged.
				sponsorState.value = sponsor?.let(::parseBrand)
				prefs.edit().run {
					if (sponsor != null) putString("platformSponsor", sponsor.toString())
					else remove("platformSponsor")
				}.apply()
				fetched = true
			} catch (e: Exception) {
				// Non-200 codes and network, timeout and JSON errors all land here, leaving
				// fetched false.
				Log.w("RunFast", "platform sponsor: ${e.javaClass.simpleName}: ${e.message}")
			}
		}
	}

	fun parseBrand(o: JSONObject) = Brand(
		o.getString("name"),
		o.getString("logo"),
		o.getString("url")
	)
}
private var fetched = false
private var lastFetchTime = 0L
