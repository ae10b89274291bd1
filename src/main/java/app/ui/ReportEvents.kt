package app.ui

import kotlinx.coroutines.flow.MutableSharedFlow

/** Reports sent in this run of the app. */
object ReportEvents {
    /** The id of each person or thing reported, as it is sent. */
    val reportedIds = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 4)
}
