/*
 * Reads a route file picked by the user through the ContentResolver, parses it as FIT or GPX,
 * checks it and turns it into a route summary. Each rejection is thrown as a user-facing exception
 * with a message ready to show. The route name comes from the track itself, or else from the
 * file's display name.
 */
package app.ui

import android.content.Context
import android.net.Uri
import app.account.AuthException as UserFacingException
import app.ui.NewRoute as ImportedRoute

internal suspend fun importRouteFile(context: Context, uri: Uri): ImportedRoute {
    val cr = context.contentResolver
    // Without a display name, the fallback "route" has no extension, so format detection falls to
    // the file header.
    val name =
        cr.query(
            uri, arrayOf(
                android.provider.OpenableColumns.DISPLAY_NAME
            ), null, null, null
        ).let { c ->
            c?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0)
                else null
            }
        } ?: "route"
    val bytes = (
            cr.openInputStream(uri)
                ?: throw UserFacingException("That file couldn’t be opened.")
            ).use { it.readBytes() }
    val ext = name.substringAfterLast('.', "").lowercase()
    val parsed =
        runCatching {
            when {
                ext == "fit" -> RouteRepository.parseFitTrack(bytes)
                // FIT files carry ".FIT" at bytes 8 to 11 of their header, which catches FIT files
                // without a .fit name. Anything else goes to the GPX parser.
                bytes.size > 12 &&
                        String(bytes, 8, 4, Charsets.UTF_8) == ".FIT" ->
                    RouteRepository.parseFitTrack(bytes)

                else -> RouteRepository.parseGpxTrack(bytes)
            }
        }
    if (parsed.isFailure) {
        throw UserFacingException(
            "That file couldn’t be read. Export the route again as a GPX, FIT or TCX file."
        )
    }
    val (track, trackName) = parsed.getOrThrow()
    if (track.size < 2)
        throw UserFacingException(
            "That file has no route in it. Export the route as a GPX, FIT or TCX file and try again."
        )
    val distanceKm = RouteRepository.computeTrackLength(track)
    // Length is checked in km: 0.3 km or less is too short and over 250 km too long. For example,
    // 251.6 km is rejected as "252 km".
    if (distanceKm <= 0.3)
        throw UserFacingException("That route is too short to save.")
    if (distanceKm > 250.0)
        throw UserFacingException(
            "That route is " +
                    Math.round(distanceKm) + " km. RunFast saves routes up to 250 km."
        )
    // For example, "my__morning_run.gpx" with no track name becomes "my morning run", capped at 80
    // characters.
    val routeName =
        (
                trackName
                    ?.takeIf { it.isNotBlank() }
                    ?: name.substringBeforeLast('.')
                )
            .replace(Regex("_+"), " ")
            .replace(Regex("\\s+"), " ")
            .trim().take(80)
    return RouteRepository.buildRouteSummary(
        context,
        track,
        routeName,
        "file",
        null,
        null
    )
}
