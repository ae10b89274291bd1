package update

/** Where the update from outside the store stands: nothing to offer, a release ready, its download, or a failure. */
sealed interface UpdateState

object IdleState : UpdateState

/** A newer release than the one installed: what it is ([release]) and where to get it ([info]). */
data class UpdateReady(val release: Release, val info: UpdateInfo) : UpdateState

data class UpdateDownloading(val percent: Int) : UpdateState

data class UpdateFailed(val message: String) : UpdateState

/** The release as the panel shows it. */
data class Release(val version: String, val notes: String)

/** The release's package: its version code and where to download it. */
data class UpdateInfo(val code: Long, val url: String)
