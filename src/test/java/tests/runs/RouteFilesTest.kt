/*
 * Feeds hand-built route files to RouteRepository and checks the points, name and length it
 * returns. GPX and TCX text both go through parseGpxTrack. FIT bytes, assembled here record by
 * record behind a 14-byte header, go through parseFitTrack. Each point comes back as a double
 * array of latitude, longitude and, only when the file gives one, altitude.
 */
package tests.runs

import app.ui.RouteRepository
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Route files as the run form reads them: GPX, TCX and FIT tracks, their names and their length. */
@RunWith(RobolectricTestRunner::class)
class RouteFilesTest {
    @Test
    fun gpxTrackPointsAndTheTracksName() {
        val gpx = """<?xml version="1.0"?><gpx xmlns="http://www.topografix.com/GPX/1/1"><metadata><name>Export</name></metadata>
            <trk><name>Morning loop</name><trkseg><trkpt lat="0.0" lon="0.0"><ele>12.5</ele></trkpt>
            <trkpt lat="0.0" lon="0.01"></trkpt></trkseg></trk></gpx>"""
        val (track, name) = RouteRepository.parseGpxTrack(gpx.toByteArray())
        // The metadata name Export is passed over for the track's own name.
        assertEquals("Morning loop", name)
        assertArrayEquals(doubleArrayOf(0.0, 0.0, 12.5), track[0], 0.0)
        // The second point has no ele element, so its array holds two values.
        assertArrayEquals(doubleArrayOf(0.0, 0.01), track[1], 0.0)
        // 0.01 degree of longitude on the equator is about 0.01 × 111.19 = 1.112 km, so the length
        // is in kilometres, checked to within a metre.
        assertEquals(1.112, RouteRepository.computeTrackLength(track), 0.001)
    }

    @Test
    fun gpxWithOnlyARouteGivesTheRoutePoints() {
        val gpx = """<gpx><rte><name>Planned</name><rtept lat="1.0" lon="2.0"/><rtept lat="1.0" lon="2.5"/></rte></gpx>"""
        val (track, name) = RouteRepository.parseGpxTrack(gpx.toByteArray())
        assertEquals("Planned", name)
        assertEquals(listOf(listOf(1.0, 2.0), listOf(1.0, 2.5)), track.map { it.toList() })
    }

    @Test
    fun tcxCourseTrackpoints() {
        val tcx = """<TrainingCenterDatabase><Courses><Course><Name>Hill repeats</Name><Track>
            <Trackpoint><Position><LatitudeDegrees>-33.9</LatitudeDegrees><LongitudeDegrees>18.4</LongitudeDegrees></Position><AltitudeMeters>40</AltitudeMeters></Trackpoint>
            <Trackpoint><Time>2026-01-01T00:00:00Z</Time></Trackpoint>
            <Trackpoint><Position><LatitudeDegrees>-33.91</LatitudeDegrees><LongitudeDegrees>18.4</LongitudeDegrees></Position></Trackpoint>
            </Track></Course></Courses></TrainingCenterDatabase>"""
        // TCX text goes through the same parseGpxTrack call as GPX.
        val (track, name) = RouteRepository.parseGpxTrack(tcx.toByteArray())
        assertEquals("Hill repeats", name)
        // The point without a position is left out.
        assertEquals(listOf(listOf(-33.9, 18.4, 40.0), listOf(-33.91, 18.4)), track.map { it.toList() })
        // 0.01 degree of latitude gives the same 1.112 km.
        assertEquals(1.112, RouteRepository.computeTrackLength(track), 0.001)
    }

    @Test
    fun fitCourseRecordsInDegreesWithAltitude() {
        // semi turns degrees into FIT semicircles, 2^31 per 180 degrees: 18.4 gives about 219.5
        // million.
        fun semi(deg: Double) = Math.round(deg * 2147483648.0 / 180.0).toInt()
        val data = ByteArrayOutputStream()
        // le writes the low size bytes of v least significant first, matching the architecture
        // byte 0 in both definitions.
        fun le(size: Int, v: Long) = data.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array(), 0, size)
        // Definition of local 0 = course (31) with its name (field 5, 12 bytes); its message.
        data.write(byteArrayOf(0x40, 0, 0, 31, 0, 1, 5, 12, 7))
        data.write(0); data.write("Harbour 10k\u0000".toByteArray())
        // Definition of local 1 = record (20): lat, lon (sint32), altitude (uint16, /5 - 500).
        data.write(byteArrayOf(0x41, 0, 0, 20, 0, 3, 0, 4, 0x85.toByte(), 1, 4, 0x85.toByte(), 2, 2, 0x84.toByte()))
        // Altitude goes in as (12 + 500) × 5 = 2560, so the parser's /5 − 500 gives back 12.0.
        data.write(1); le(4, semi(-33.9).toLong()); le(4, semi(18.4).toLong()); le(2, (12 + 500) * 5L)
        // A record without a position (0x7FFFFFFF) is left out.
        data.write(1); le(4, 0x7FFFFFFFL); le(4, 0x7FFFFFFFL); le(2, 0xFFFFL)
        // 0xFFFF is the uint16 invalid value, so this point comes back without an altitude.
        data.write(1); le(4, semi(-33.91).toLong()); le(4, semi(18.4).toLong()); le(2, 0xFFFFL)
        val body = data.toByteArray()
        // The header gives its own size, the protocol and profile values, the body's length, the
        // .FIT tag and a zero CRC; the two zero bytes after the body sit where the file CRC goes.
        val header = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
            .put(14.toByte()).put(0x20.toByte()).putShort(2132).putInt(body.size).put(".FIT".toByteArray()).putShort(0).array()
        val (track, name) = RouteRepository.parseFitTrack(header + body + byteArrayOf(0, 0))
        assertEquals("Harbour 10k", name)
        assertEquals(2, track.size)
        assertArrayEquals(doubleArrayOf(-33.9, 18.4, 12.0), track[0], 1e-6)
        assertArrayEquals(doubleArrayOf(-33.91, 18.4), track[1], 1e-6)
    }
}
