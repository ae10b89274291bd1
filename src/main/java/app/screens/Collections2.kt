package app.screens

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Parcel
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalImageVectorCache
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalResourceIdCache
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Collections
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import app.account.AuthManager
import app.account.DeleteState
import app.account.SignInProvider
import app.account.signOut
import app.account2.AppTheme
import app.account2.DeletionBlockers
import app.account2.DeletionSummary
import app.account2.SourceStatusStore
import app.account2.clearToastLater
import app.account2.loadDeletionInfo
import app.account2.refreshProfile
import app.account2.refreshProviders
import app.account2.runWithMessage
import app.account2.trackCropGestures
import app.ui.AccountLinksCard
import app.ui.ActionDialogCancel
import app.ui.ActionDialogText
import app.ui.ActionDialogTitle
import app.ui.AppIcons
import app.ui.AppPalette
import app.ui.AppType
import app.ui.ConfirmActionButton
import app.ui.CropPreview
import app.ui.ExposureLevel
import app.ui.FieldLabel
import app.ui.InputField
import app.ui.LocationFix
import app.ui.PrimaryButton
import app.ui.ProfileCard
import app.ui.ReauthCancelButton
import app.ui.ReauthConfirmButton
import app.ui.ReauthText
import app.ui.ReauthTitle
import app.ui.SecondaryButton
import app.ui.SectionCard
import app.ui.SignInMethodsCard
import app.ui.SourceChips
import app.ui.SourcesConfirmButton
import app.ui.SourcesDismissButton
import app.ui.SourcesInfoText
import app.ui.ToolbarIconButton
import app.ui.actionColor
import app.ui.checkCircleCache
import app.ui.deleteAccount
import app.ui.finishDeletion
import app.ui.loadPickedPhoto
import app.ui.openDataSources
import app.ui.refreshSources
import app.ui.saveName
import app.ui.savePhoto
import app.ui.uploadPhoto
import reflection.Suppressed
import versions.AndroidVersion

internal object Collections2 {
    @JvmField
    var cachedIcon: ImageVector? = null

    /**
     * Runs parse on a pooled Parcel filled from bytes. parse must not keep the Parcel, since it is
     * recycled on return.
     */
    fun <T> parseParcel(bytes: ByteArray, parse: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end of the data. Rewinding lets parse read
            // from the first byte.
            parcel.setDataPosition(0)
            return parse(parcel)
        } finally {
            // Recycled even when parse throws.
            parcel.recycle()
        }
    }

    /**
     * Logs only when the "TRuntime.<s>" tag is enabled for ERROR. Before API 26, isLoggable throws
     * IllegalArgumentException for tags over 23 characters, so s should stay within 14.
     */
    fun logError(e: Exception, s: String, msg: String) {
        val tag = "TRuntime.$s"
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, e)
        }
    }

    fun enumEntriesOf(entries: Array<Enum<*>>): b6.b_2 = b6.b_2(entries)

    fun sameInts(a: Int, b: Int) = a == b

    fun equalInts(a: Int, b: Int) = a == b

    /**
     * True on the first range whose item is an H0.n_2 and which H0.h_2.c accepts against the whole
     * text, 0 to its length. No range list means false.
     */
    fun hasUrlSpan(value: H0.g_2): Boolean {
        val len = value.a.length
        val ranges: List<*> = value.d ?: return false
        for (i in 0 until ranges.size) {
            val range = ranges[i] as H0.e
            if (range.a is H0.n_2 && H0.h_2.c(0, len, range.b, range.c)) {
                return true
            }
        }
        return false
    }

    /**
     * Exact lower-case match only. Null, other casing or unknown text gives null.
     */
    fun String?.toLevel(): ExposureLevel? {
        return when (this) {
            "extreme" -> ExposureLevel.Extreme
            "moderate" -> ExposureLevel.Moderate
            "low" -> ExposureLevel.Low
            "high" -> ExposureLevel.High
            else -> null
        }
    }

    /**
     * True when there is no box, no X1.c_2.a entry, or the entry's first string is null or empty.
     * Only the first element is looked at.
     */
    fun isContentEmpty(item: P1.i_2): Boolean {
        val box = item.a.a(null, P1.d_2.k) as X1.b_2?
        val attributes = box?.a
        var s: String? = null
        if (attributes != null) {
            val value = attributes.a.get(X1.c_2.a) as List<*>?
            if (value != null) {
                s = value[0] as String?
            }
        }
        return s == null || s.length == 0
    }

    /**
     * A null filter never matches, and the fields must be equal. Contains operators then pair only
     * with a CONTAINS definition, and all other operators only with a non-CONTAINS one. An
     * ARRAY_CONTAINS_ANY filter against an ASCENDING definition gives false.
     */
    fun matchesArrayContains(
        f: s4.o_2?,
        def: v4.d_2,
    ): Boolean {
        if (f == null) return false
        if (f.c != def.a) return false
        val isOpContains = f.a == s4.n_2.ARRAY_CONTAINS || f.a == s4.n_2.ARRAY_CONTAINS_ANY
        val expectContains = def.b == v4.j.CONTAINS
        return isOpContains == expectContains
    }

    /**
     * The field must match and the directions must agree. A CONTAINS definition never matches an
     * ordering.
     */
    fun matchesSortOrder(
        a: s4.A_2,
        def: v4.d_2,
    ): Boolean {
        if (a.b != def.a) return false
        return (def.b == v4.j.ASCENDING && a.a == s4.z_2.ASCENDING) ||
            (def.b == v4.j.DESCENDING && a.a == s4.z_2.DESCENDING)
    }

    /**
     * Normalizes b so each level holds a single child box, then fixes size modifiers, then runs
     * the child transform. In that order the transform also reaches the new wrapper boxes.
     */
    fun wrapInSizeBoxes(b: R1.y0_2) {
        val c = b.c
        // When every child is an R1.C_2, the wrapping is done inside each of them instead of on b
        // itself.
        if (c.isNotEmpty() && c.all { it is R1.C_2 }) {
            for (child in c) {
                val list = (child as R1.C_2).c
                if (list.size != 1) {
                    val otherBox: P1.j = W1.e()
                    // Children are copied into the new box before the list is cleared. Clearing
                    // first would lose them.
                    otherBox.c.addAll(list)
                    list.clear()
                    list.add(otherBox)
                }
            }
        } else if (c.size != 1) {
            // b's own children go into one new box unless there is exactly one already. An empty
            // list also gets a single empty box.
            val otherBox: P1.j = W1.e()
            otherBox.c.addAll(c)
            c.clear()
            c.add(otherBox)
        }
        fixSizeModifiers(b)
        transformChildren(b)
    }

    /**
     * Children are handled before their parent, so the parent's check runs on an already-updated
     * subtree.
     */
    fun fixSizeModifiers(b: P1.j) {
        for (value in b.c) {
            if (value is P1.j) {
                fixSizeModifiers(value)
            }
        }
        // none and some only mark whether the lookup below found a modifier. Only the none case
        // lets one be added.
        val none: b2.e = b2.d_2.a
        val some: b2.e = b2.c_2.a
        val c = b.c
        val widthModifier = b.b().a(null, R1.o0_2.q) as W1.f_2?
        // Only set when the container has no width of its own and a child asks for one
        if ((if (widthModifier != null) some else none) is b2.d_2 && c.isNotEmpty()) {
            // Every child is cast to P1.h_2, so a child of any other type throws here.
            val hasSizedChild = c.any { (it as P1.h_2).b().a(null, R1.o0_2.s) as W1.f_2? != null }
            if (hasSizedChild) {
                b.c(b.b().d(W1.f_2()))
            }
        }
        val heightModifier = b.b().a(null, R1.o0_2.r) as W1.h_2?
        if ((if (heightModifier != null) some else none) is b2.d_2 && c.isNotEmpty()) {
            val hasSizedChild = c.any { (it as P1.h_2).b().a(null, R1.o0_2.t) as W1.h_2? != null }
            if (hasSizedChild) {
                b.c(b.b().d(W1.h_2()))
            }
        }
    }

    /**
     * Returns a Painter for a drawable resource. Values whose string ends in .xml are parsed as
     * vector drawables and cached per theme. Anything else must load as a BitmapDrawable.
     */
    @Composable
    fun rememberVectorPainter(resId: Int): Painter {
        val context = LocalContext.current
        // Reading the configuration without using it makes this composition re-run when the
        // configuration changes.
        LocalConfiguration.current
        val resources = context.resources
        val holder = LocalResourceIdCache.current as D0.d_2
        // The lock keeps the cache lookup and the two array writes below together as one step for
        // all callers sharing the holder.
        val value = synchronized(holder) {
            var cached = holder.a.f(resId) as TypedValue?
            if (cached == null) {
                cached = TypedValue()
                // With resolveRefs true, references are followed, so value.string holds the final
                // file path.
                resources.getValue(resId, cached, true)
                val map = holder.a
                // map.d gives the slot for resId. The key and value must be written at that same
                // index to stay paired.
                val index = map.d(resId)
                map.b[index] = resId
                map.c[index] = cached
            }
            cached
        }
        val path = value.string
        val painter: Painter
        if (path != null && path.endsWith(".xml")) {
            val theme = context.theme
            val changingConfigurations = value.changingConfigurations
            val vectorCache = LocalImageVectorCache.current as D0.c_2
            // Keyed by theme as well as id, because attribute-based colors can resolve differently
            // per theme.
            val key = D0.b_2(theme, resId)
            // Entries are held weakly, so a cleared reference only means the vector is parsed
            // again.
            var entry = (vectorCache.a.get(key) as WeakReference<*>?)?.get() as D0.a_2?
            if (entry == null) {
                val xml = resources.getXml(resId)
                var next = xml.next()
                // Skips the prolog and any other events up to the root element. Reaching the end
                // of the document first is an error.
                while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT) {
                    next = xml.next()
                }
                if (next != XmlPullParser.START_TAG) {
                    throw XmlPullParserException("No start tag found")
                }
                // Only a <vector> root is parsed here. Any other XML drawable fails.
                if (xml.name != "vector") {
                    throw IllegalArgumentException("Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG, WEBP")
                }
                val attrs = Xml.asAttributeSet(xml)
                val parser = n0.a_2(xml)
                val array = d1.b_2.f(resources, theme, attrs, n0.b_2.a)
                // parser.b runs after each attribute read to collect that array's
                // changing-configuration flags.
                parser.b(array.changingConfigurations)
                // autoMirrored is read only when the attribute is present in the XML. Otherwise it
                // is false.
                val autoMirrored = if (!d1.b_2.c(xml, "autoMirrored")) false else array.getBoolean(5, false)
                parser.b(array.changingConfigurations)
                val viewportWidth = parser.a(array, "viewportWidth", 7, 0.0f)
                val viewportHeight = parser.a(array, "viewportHeight", 8, 0.0f)
                // Zero or negative viewport sizes are rejected before any element is read.
                if (viewportWidth <= 0.0f) {
                    throw XmlPullParserException(array.positionDescription + "<VectorGraphic> tag requires viewportWidth > 0")
                }
                if (viewportHeight <= 0.0f) {
                    throw XmlPullParserException(array.positionDescription + "<VectorGraphic> tag requires viewportHeight > 0")
                }
                // Width and height are read in pixels and turned into dp below.
                val width = array.getDimension(3, 0.0f)
                parser.b(array.changingConfigurations)
                val height = array.getDimension(2, 0.0f)
                parser.b(array.changingConfigurations)
                val tint: Color
                if (array.hasValue(1)) {
                    val tintValue = TypedValue()
                    array.getValue(1, tintValue)
                    // A tint that still points at a theme attribute cannot be resolved here, so it
                    // is left unspecified.
                    if (tintValue.type == TypedValue.TYPE_ATTRIBUTE) {
                        tint = Color.Unspecified
                    } else {
                        val list: ColorStateList?
                        if (d1.b_2.c(xml, "tint")) {
                            val typed = TypedValue()
                            array.getValue(1, typed)
                            val type = typed.type
                            if (type == TypedValue.TYPE_ATTRIBUTE) {
                                throw UnsupportedOperationException("Failed to resolve attribute at index 1: $typed")
                            }
                            // Literal color values become a single-color list. Anything else is
                            // inflated as a color-state-list resource; a failure there is logged
                            // and treated as no tint.
                            if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                                list = ColorStateList.valueOf(typed.data)
                            } else {
                                val arrayResources = array.resources
                                val colorResId = array.getResourceId(1, 0)
                                list = try {
                                    d1.c_2.a(arrayResources, arrayResources.getXml(colorResId), theme)
                                } catch (e: Exception) {
                                    Log.e("CSLCompat", "Failed to inflate ColorStateList.", e)
                                    null
                                }
                            }
                        } else {
                            list = null
                        }
                        parser.b(array.changingConfigurations)
                        // Only the default color of the state list is used.
                        tint = if (list != null) Color(list.defaultColor) else Color.Unspecified
                    }
                } else {
                    tint = Color.Unspecified
                }
                // The -1 default (attribute absent) and any unlisted mode fall back to SrcIn.
                val tintMode = array.getInt(6, -1)
                parser.b(array.changingConfigurations)
                val blendMode = when (tintMode) {
                    3 -> BlendMode.SrcOver
                    9 -> BlendMode.SrcAtop
                    14 -> BlendMode.Modulate
                    15 -> BlendMode.Screen
                    16 -> BlendMode.Plus
                    else -> BlendMode.SrcIn
                }
                // Pixels to dp: a 48px width at density 2.0 gives 24dp.
                val defaultWidth = width / resources.displayMetrics.density
                val defaultHeight = height / resources.displayMetrics.density
                // Recycled before the element loop, which obtains and recycles its own array per
                // tag.
                array.recycle()
                val builder = ImageVector.Builder(
                    defaultWidth = Dp(defaultWidth),
                    defaultHeight = Dp(defaultHeight),
                    viewportWidth = viewportWidth,
                    viewportHeight = viewportHeight,
                    tintColor = tint,
                    tintBlendMode = blendMode,
                    autoMirror = autoMirrored,
                )
                // Clip paths are pushed as extra groups and popped with their parent group
                var nestedClipPaths = 0
                // Handles the remaining events from the root tag onwards. Each iteration advances
                // with xml.next() at the bottom.
                while (xml.eventType != XmlPullParser.END_DOCUMENT &&
                    (xml.depth >= 1 || xml.eventType != XmlPullParser.END_TAG)
                ) {
                    val current = parser.a
                    val eventType = current.eventType
                    if (eventType != XmlPullParser.START_TAG) {
                        if (eventType == XmlPullParser.END_TAG && "group" == current.name) {
                            // Each clip-path pushed one extra group, so closing a group pops those
                            // as well. A group holding two clip-paths is closed with three
                            // clearGroup calls.
                            for (i in 0 until nestedClipPaths + 1) {
                                builder.clearGroup()
                            }
                            nestedClipPaths = 0
                        }
                    } else {
                        val pathParser = parser.c
                        when (current.name) {
                            "group" -> {
                                val groupArray = d1.b_2.f(resources, theme, attrs, n0.b_2.b)
                                parser.b(groupArray.changingConfigurations)
                                val rotation = parser.a(groupArray, "rotation", 5, 0.0f)
                                val pivotX = groupArray.getFloat(1, 0.0f)
                                parser.b(groupArray.changingConfigurations)
                                val pivotY = groupArray.getFloat(2, 0.0f)
                                parser.b(groupArray.changingConfigurations)
                                val scaleX = parser.a(groupArray, "scaleX", 3, 1.0f)
                                val scaleY = parser.a(groupArray, "scaleY", 4, 1.0f)
                                val translateX = parser.a(groupArray, "translateX", 6, 0.0f)
                                val translateY = parser.a(groupArray, "translateY", 7, 0.0f)
                                val groupName = groupArray.getString(0)
                                parser.b(groupArray.changingConfigurations)
                                // Unnamed groups, paths and clip-paths get an empty name.
                                val name = groupName ?: ""
                                groupArray.recycle()
                                builder.addGroup(
                                    name, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY,
                                    emptyList(),
                                )
                            }
                            "path" -> {
                                val pathArray = d1.b_2.f(resources, theme, attrs, n0.b_2.c)
                                parser.b(pathArray.changingConfigurations)
                                // A path element without pathData throws instead of producing an
                                // empty path.
                                if (!d1.b_2.c(current, "pathData")) {
                                    throw IllegalArgumentException("No path data available")
                                }
                                val pathName = pathArray.getString(0)
                                parser.b(pathArray.changingConfigurations)
                                val name = pathName ?: ""
                                val pathString = pathArray.getString(2)
                                parser.b(pathArray.changingConfigurations)
                                // When pathData yields no string, the path has no nodes.
                                val nodes: List<PathNode> = if (pathString == null) {
                                    emptyList()
                                } else {
                                    val parsed = ArrayList<PathNode>()
                                    pathParser.k(pathString, parsed)
                                    parsed
                                }
                                val fillColor = d1.b_2.b(pathArray, parser.a, theme, "fillColor", 1)
                                parser.b(pathArray.changingConfigurations)
                                val fillAlpha = parser.a(pathArray, "fillAlpha", 12, 1.0f)
                                // When the cap or join attribute is absent, the value is -1. That
                                // falls to the else branches below, giving butt caps and bevel
                                // joins.
                                val capAttr = if (!d1.b_2.c(parser.a, "strokeLineCap")) -1 else pathArray.getInt(8, -1)
                                parser.b(pathArray.changingConfigurations)
                                val lineCap = when (capAttr) {
                                    1 -> StrokeCap.Round
                                    2 -> StrokeCap.Square
                                    else -> StrokeCap.Butt
                                }
                                val joinAttr = if (!d1.b_2.c(parser.a, "strokeLineJoin")) -1 else pathArray.getInt(9, -1)
                                parser.b(pathArray.changingConfigurations)
                                val lineJoin = when (joinAttr) {
                                    0 -> StrokeJoin.Miter
                                    1 -> StrokeJoin.Round
                                    else -> StrokeJoin.Bevel
                                }
                                val miterLimit = parser.a(pathArray, "strokeMiterLimit", 10, 1.0f)
                                val strokeColor = d1.b_2.b(pathArray, parser.a, theme, "strokeColor", 3)
                                parser.b(pathArray.changingConfigurations)
                                val strokeAlpha = parser.a(pathArray, "strokeAlpha", 11, 1.0f)
                                val strokeWidth = parser.a(pathArray, "strokeWidth", 4, 1.0f)
                                val trimPathEnd = parser.a(pathArray, "trimPathEnd", 6, 1.0f)
                                val trimPathOffset = parser.a(pathArray, "trimPathOffset", 7, 0.0f)
                                val trimPathStart = parser.a(pathArray, "trimPathStart", 5, 0.0f)
                                // 0 is also the value when fillType is absent, so NonZero is the
                                // default. Any other value selects EvenOdd.
                                val fillType = if (!d1.b_2.c(parser.a, "fillType")) 0 else pathArray.getInt(13, 0)
                                parser.b(pathArray.changingConfigurations)
                                pathArray.recycle()
                                val fillShader = fillColor.c as Shader?
                                val fill: Brush? = if (fillShader != null || fillColor.b != 0) {
                                    if (fillShader != null) ShaderBrush(fillShader) else SolidColor(Color(fillColor.b))
                                } else {
                                    null
                                }
                                val strokeShader = strokeColor.c as Shader?
                                val stroke: Brush? = if (strokeShader != null || strokeColor.b != 0) {
                                    if (strokeShader != null) ShaderBrush(strokeShader) else SolidColor(Color(strokeColor.b))
                                } else {
                                    null
                                }
                                builder.addPath(
                                    pathData = nodes,
                                    pathFillType = if (fillType == 0) PathFillType.NonZero else PathFillType.EvenOdd,
                                    name = name,
                                    fill = fill,
                                    fillAlpha = fillAlpha,
                                    stroke = stroke,
                                    strokeAlpha = strokeAlpha,
                                    strokeLineWidth = strokeWidth,
                                    strokeLineCap = lineCap,
                                    strokeLineJoin = lineJoin,
                                    strokeLineMiter = miterLimit,
                                    trimPathStart = trimPathStart,
                                    trimPathEnd = trimPathEnd,
                                    trimPathOffset = trimPathOffset,
                                )
                            }
                            "clip-path" -> {
                                val clipArray = d1.b_2.f(resources, theme, attrs, n0.b_2.d)
                                parser.b(clipArray.changingConfigurations)
                                val clipName = clipArray.getString(0)
                                parser.b(clipArray.changingConfigurations)
                                val name = clipName ?: ""
                                val pathString = clipArray.getString(1)
                                parser.b(clipArray.changingConfigurations)
                                val nodes: List<PathNode> = if (pathString == null) {
                                    emptyList()
                                } else {
                                    val parsed = ArrayList<PathNode>()
                                    pathParser.k(pathString, parsed)
                                    parsed
                                }
                                clipArray.recycle()
                                // The clip-path becomes an untransformed group whose nodes clip
                                // what is added after it until the enclosing group closes.
                                builder.addGroup(name, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, nodes)
                                nestedClipPaths++
                            }
                        }
                    }
                    xml.next()
                }
                // Stores the resource value's own changing-configurations, not the flags collected
                // through parser.b.
                entry = D0.a_2(builder.build(), changingConfigurations)
                vectorCache.a.put(key, WeakReference(entry))
            }
            painter = androidx.compose.ui.graphics.vector.rememberVectorPainter(entry.a)
        } else {
            val theme = context.theme
            // Each bitmap is loaded once per path, id and theme.
            val image = remember(path, resId, theme) {
                try {
                    val drawable = resources.getDrawable(resId, null)
                    (drawable as BitmapDrawable).bitmap.asImageBitmap()
                } catch (e: Exception) {
                    // A drawable that is not a BitmapDrawable fails the cast and is rethrown with
                    // the resource path.
                    throw D0.e("Error attempting to load resource: $path", e)
                }
            }
            painter = BitmapPainter(image, IntOffset.Zero, IntSize(image.width, image.height))
        }
        return painter
    }

    @Throws(IOException::class)
    fun readFontMetadata(x0: MappedByteBuffer): J1.b_2 {
        // Works on a duplicate so the caller's buffer keeps its own position and byte order. The
        // duplicate still shares the same bytes.
        val dup = x0.duplicate()
        // The font header and table directory are big-endian, as OpenType requires.
        dup.order(ByteOrder.BIG_ENDIAN)
        (dup as Buffer).position(dup.position() + 4)
        // The 4 bytes skipped just before are the font version. The table count is unsigned
        // 16-bit, so a high bit set still gives a positive count.
        val numTables = dup.short.toInt() and 0xFFFF
        // More than 100 tables is treated as unreadable rather than walked.
        if (numTables > 100) {
            throw IOException("Cannot read metadata.")
        }
        (dup as Buffer).position(dup.position() + 6)
        // -1 means no meta table was found. Masked offsets are never negative, so they cannot be
        // mistaken for it. The 6 bytes skipped just before are the rest of the header after the
        // table count.
        var tableEntry = -1L
        // Each 16-byte directory record holds tag, checksum (skipped), offset and length
        // (skipped).
        for (i in 0 until numTables) {
            val tag = dup.int
            (dup as Buffer).position(dup.position() + 4)
            // Masking keeps offsets at or above 2^31 positive instead of sign-extending them.
            val offset = dup.int.toLong() and 0xFFFFFFFFL
            (dup as Buffer).position(dup.position() + 4)
            // "meta" table tag
            if (1835365473 == tag) {
                tableEntry = offset
                break
            }
        }
        if (tableEntry != -1L) {
            // Directory offsets count from the start of the buffer, so the jump is measured from
            // where the directory scan stopped.
            val skipBytes = (tableEntry - dup.position()).toInt()
            (dup as Buffer).position(dup.position() + skipBytes)
            (dup as Buffer).position(dup.position() + 12)
            // The 12 bytes skipped before the count are the meta header fields ahead of it. Each
            // following data map is tag, offset and length.
            val tableCount = dup.int.toLong() and 0xFFFFFFFFL
            var i = 0
            while (i < tableCount) {
                val id0 = dup.int
                val offset = dup.int.toLong() and 0xFFFFFFFFL
                // The map's length is read only to step past it.
                dup.int
                // "Emji" or "emji" metadata entries
                if (1164798569 != id0 && 1701669481 != id0) {
                    i++
                    continue
                }
                (dup as Buffer).position((offset + tableEntry).toInt())
                // Data-map offsets are relative to the start of the meta table, hence offset +
                // tableEntry.
                val metadata = J1.b_2()
                // The payload is read little-endian, unlike the font tables around it. The switch
                // affects only this duplicate, which is handed on in metadata.d.
                dup.order(ByteOrder.LITTLE_ENDIAN)
                // The first int of the payload is an offset to its root, counted from the payload
                // start. A value of 12 read at position 1000 puts the root at 1012.
                val metadataOffset = dup.getInt(dup.position())
                val metadataPos = dup.position() + metadataOffset
                metadata.d = dup
                metadata.a = metadataPos
                // The int stored at the root is subtracted from the root position to reach a
                // second position. The short found there is stored in c.
                val tagIndex0 = metadataPos - dup.getInt(metadataPos)
                metadata.b = tagIndex0
                metadata.c = (metadata.d as ByteBuffer).getShort(tagIndex0).toInt()
                return metadata
            }
        }
        // Reached both when there is no meta table and when the meta table has no matching entry.
        throw IOException("Cannot read metadata.")
    }

    @Throws(IOException::class)
    fun readAllBytes(stream: InputStream): ByteArray {
        // available() is only an estimate. It sizes the initial buffer (at least 8192), and the
        // copy still reads to the end of the stream.
        val output = ByteArrayOutputStream(maxOf(8192, stream.available()))
        copyStream(stream, output)
        return output.toByteArray()
    }

    /**
     * A set rule.i means a one-off and wins over any day list. Other counts list the days Monday
     * first, each joined by "and": {FRIDAY, MONDAY} gives "Monday and Friday". Names always come
     * from Locale.UK.
     */
    fun describeSchedule(rule: LocationFix): String {
        if (rule.i != null) return "once"
        val d = rule.h
        return when (d.size) {
            0 -> "no days set"
            1 -> "every week"
            7 -> "every day"
            else -> d.sortedBy { (it as DayOfWeek).value }
                .joinToString(" and ") { (it as DayOfWeek).getDisplayName(TextStyle.FULL, Locale.UK) }
        }
    }

    /**
     * The returned set is immutable. Adding or removing throws UnsupportedOperationException.
     */
    fun singletonSet(element: Any?): Set<Any?> {
        return Collections.singleton(element)
    }

    /**
     * Zero or negative elevation returns modifier unchanged. Any positive elevation also clips to
     * shape.
     */
    fun shadowModifier(
        modifier: Modifier,
        elevation: Dp,
        shape: Shape,
        ambientColor: Color = DefaultShadowColor,
        spotColor: Color = DefaultShadowColor,
    ): Modifier {
        val clip = elevation > 0.dp
        return if (elevation <= 0.dp && !clip) {
            modifier
        } else {
            modifier.then(ShadowGraphicsLayerElement(elevation, shape, clip, ambientColor, spotColor))
        }
    }

    /**
     * Replaces each child with the result of R1.v0.d and recurses into the replacement, not the
     * original. The list is only set by index, never resized, so the iteration keeps its place.
     */
    fun transformChildren(parent: P1.j) {
        val transform = R1.v0.d
        parent.c.forEachIndexed { index, child ->
            val updated = transform.invoke(child as P1.h_2) as P1.h_2
            parent.c[index] = updated
            if (updated is P1.j) {
                transformChildren(updated)
            }
        }
    }

    /**
     * Results from nested P1.j children are merged by appending to existing keys. Keys keep their
     * first-seen order.
     */
    fun mapChildren(parent: P1.j): LinkedHashMap<String, MutableList<Any?>> {
        val children = parent.c
        val result = LinkedHashMap<String, MutableList<Any?>>()
        for (child in children) {
            val layoutChild = child as P1.h_2
            val modifier = layoutChild.b()
            val pair =
                if (modifier.c(R1.v0.b)) {
                    modifier.a(Pair(null, P1.k_2.a), R1.o0_2.o) as Pair<*, *>
                } else {
                    Pair(null, modifier)
                }
            val actionModifier = pair.first as Q1.b_2?
            val rest = pair.second as P1.m_2
            val action = actionModifier?.a
            val lambdaAction =
                if (action is Q1.e) {
                    Pair(action, rest)
                } else {
                    Pair(null, rest)
                }
            val (lambda, remaining) = lambdaAction
            if (layoutChild is P1.j) {
                for ((key, values) in mapChildren(layoutChild)) {
                    result.getOrPut(key) { ArrayList() }.addAll(values)
                }
            }
        }
        return result
    }

    /**
     * Compares calendar dates in zone, not elapsed hours. An instant at 00:10 tomorrow, seen at
     * 23:50 today, reads "Tomorrow · 00:10". Dates 2 to 6 days ahead show the short weekday. Past
     * dates, and dates a week or more ahead, show weekday, day and month.
     */
    fun formatRelativeDate(instant: Instant, zone: ZoneId): String {
        val now = Instant.now()
        val date = instant.atZone(zone).toLocalDate()
        val today = now.atZone(zone).toLocalDate()
        val time = DateTimeFormatter.ofPattern("HH:mm").format(instant.atZone(zone))
        val diffDays = ChronoUnit.DAYS.between(today, date)
        val dayPart =
            when {
                diffDays == 0L -> "Today"
                diffDays == 1L -> "Tomorrow"
                diffDays in 2L..6L -> DateTimeFormatter.ofPattern("EEE", Locale.UK).format(date)
                else -> DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK).format(date)
            }
        return dayPart + " \u00b7 " + time
    }

    @Composable
    fun ScreenHeader(
        title: String,
        sub: String?,
        onBack: () -> Unit,
    ) {
        val s = AppTheme.colors()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onBack)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = s.textPrimary, style = AppType.title)
                if (sub != null) {
                    Text(text = sub, color = s.textMuted, style = AppType.caption)
                }
            }
            Icon(
                imageVector = AppIcons.chevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = s.textMuted,
            )
        }
    }

    /**
     * Shows, in priority order, the deleted screen, the delete flow, the photo cropper or the
     * account form. Each earlier screen returns before the next is considered.
     */
    @Composable
    fun AccountScreen(
        back: () -> Unit,
        openWeb: (String) -> Unit,
    ) {
        LaunchedEffect(Unit) { refreshProfile() }
        val colors = AppTheme.colors()
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val profile = AuthManager.profileState.collectAsState()
        val account = AuthManager.accountState.collectAsState()
        var storedName = AuthManager.accountState.collectAsState().value.displayName
        // The account display name is used only when it passes isValidName. Otherwise the profile
        // name is used, and "" if both are missing.
        if (storedName == null || !AuthManager.isValidName(storedName)) {
            storedName = profile.value?.name
        }
        val currentName = (storedName ?: "").trim()
        // Keyed on profile id and stored name, so edits survive other recompositions but reset
        // when either changes. "A B C" gives first "A" and last "B C". An empty name gives "" for
        // both.
        val firstName = remember(profile.value?.id, currentName) {
            mutableStateOf(currentName.split(Regex("\\s+")).firstOrNull() ?: "")
        }
        val lastName = remember(profile.value?.id, currentName) {
            mutableStateOf(currentName.split(Regex("\\s+")).drop(1).joinToString(" "))
        }
        val saving = remember { mutableStateOf(false) }
        val saved = remember { mutableStateOf(false) }
        val nameError = remember { mutableStateOf<String?>(null) }
        val toast = remember { mutableStateOf<String?>(null) }
        val pickedBitmap = remember { mutableStateOf<Bitmap?>(null) }
        val showDelete = remember { mutableStateOf(false) }
        val deleted = remember { mutableStateOf(false) }
        val pendingAction = remember { mutableStateOf<Triple<String, String, () -> Unit>?>(null) }
        val showReauth = remember { mutableStateOf(false) }
        // A new toast value cancels the running clearToastLater and starts another for the new
        // message.
        LaunchedEffect(toast.value) { clearToastLater(toast) }
        val photoPicker = rememberLauncherForActivityResult(N1.H(2)) { result ->
            loadPickedPhoto(scope, context, pickedBitmap, result)
        }
        if (deleted.value) {
            AccountDeletedScreen(back)
            return
        }
        if (showDelete.value) {
            DeleteAccountScreen(
                onBack = { showDelete.value = false },
                onDeleted = { finishDeletion(context, deleted) },
            )
            return
        }
        val bitmap = pickedBitmap.value
        if (bitmap != null) {
            PhotoCropScreen(
                bitmap = bitmap,
                onBack = { pickedBitmap.value = null },
                onSave = { cropped -> uploadPhoto(scope, pickedBitmap, toast, cropped) },
            )
            return
        }
        Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 32.dp),
            ) {
                Box(modifier = Modifier.padding(top = 8.dp)) {
                    ToolbarIconButton(AppIcons.backIcon, "Back", back)
                }
                Text(
                    text = "Account",
                    modifier = Modifier.padding(top = 12.dp),
                    color = colors.textPrimary,
                    style = AppType.screenTitle,
                )
                Text(
                    text = "Your profile and how you sign in. One account, here and at stridely.example.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = AppType.body,
                )
                SectionCard(Modifier.fillMaxWidth().padding(top = 18.dp), 18.dp) {
                    ProfileCard(photoPicker, colors, profile, account, scope, toast)
                }
                // Editing either name clears saved, so Save can be pressed again.
                FieldLabel("First name")
                InputField(
                    firstName.value,
                    { firstName.value = it; saved.value = false },
                    "First name",
                )
                FieldLabel("Last name")
                InputField(
                    lastName.value,
                    { lastName.value = it; saved.value = false },
                    "Last name",
                )
                Text(
                    text = "Runners see it when you follow them or give them a tap on the back.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textMuted,
                    style = AppType.caption,
                )
                FieldLabel("Email")
                Text(
                    text = profile.value?.email ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(colors.surfaceLow)
                        .padding(horizontal = 16.dp, vertical = 15.dp),
                    color = colors.textMuted,
                    style = AppType.body.copy(fontSize = 16.sp),
                )
                val error = nameError.value
                if (error != null) {
                    Text(
                        text = error,
                        modifier = Modifier.padding(top = 10.dp),
                        color = colors.error,
                        style = AppType.bodySmall,
                    )
                }
                val saveLabel = if (saving.value) "Saving\u2026" else if (saved.value) "Saved" else "Save"
                // Enabled only when idle and not just saved, when the joined name passes
                // isValidName, and when the trimmed first + " " + last differs from the stored
                // name.
                PrimaryButton(
                    text = saveLabel,
                    onClick = { saveName(scope, saving, nameError, firstName, lastName, saved, toast) },
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                    enabled = !saving.value && !saved.value &&
                        AuthManager.isValidName(firstName.value + " " + lastName.value) &&
                        firstName.value.trim() + " " + lastName.value.trim() != currentName,
                )
                Text(
                    text = "How you sign in",
                    modifier = Modifier.padding(top = 26.dp),
                    color = colors.textPrimary,
                    style = AppType.sectionTitle,
                )
                Text(
                    text = "Use any of these to sign in to Stridely, here and at stridely.example.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = AppType.bodySmall,
                )
                val providers = AuthManager.providersState.collectAsState()
                LaunchedEffect(profile.value?.id) { refreshProviders() }
                // The context must be an Activity. Any other context fails the cast.
                val activity = context as Activity
                SectionCard(Modifier.fillMaxWidth().padding(top = 12.dp), 18.dp) {
                    SignInMethodsCard(colors, scope, activity, providers, profile, showReauth, toast, pendingAction)
                }
                SectionCard(Modifier.fillMaxWidth().padding(top = 22.dp), 18.dp) {
                    AccountLinksCard(openWeb, colors)
                }
                Text(
                    text = "Sign out or delete your account",
                    modifier = Modifier.padding(top = 26.dp),
                    color = colors.textPrimary,
                    style = AppType.sectionTitle,
                )
                Text(
                    text = "Deleting removes your account, your runs, your photo and your place in your clubs, straight away and for good. Club runs you added for a club stay with the club.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = AppType.bodySmall,
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    SecondaryButton("Sign out", { signOut(scope, back) }, Modifier.weight(1f))
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(52.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .border(1.5.dp, colors.error.copy(alpha = 0.5f), RoundedCornerShape(16.dp))
                            .clickable { showDelete.value = true },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(text = "Delete my account", color = colors.error, style = AppType.button)
                    }
                }
            }
            val action = pendingAction.value
            if (action != null) {
                val (title, message, confirm) = action
                AlertDialog(
                    onDismissRequest = { pendingAction.value = null },
                    confirmButton = { ConfirmActionButton(confirm, pendingAction, colors) },
                    dismissButton = { ActionDialogCancel(pendingAction, colors) },
                    title = { ActionDialogTitle(colors, title) },
                    text = { ActionDialogText(colors, message) },
                    containerColor = colors.card,
                )
            }
            if (showReauth.value) {
                // Remembered inside the if, so password and error start empty each time the dialog
                // opens.
                val password = remember { mutableStateOf("") }
                val reauthError = remember { mutableStateOf<String?>(null) }
                AlertDialog(
                    onDismissRequest = { showReauth.value = false },
                    confirmButton = { ReauthConfirmButton(password, reauthError, showReauth, toast, scope) },
                    dismissButton = { ReauthCancelButton(showReauth, colors) },
                    title = { ReauthTitle(colors) },
                    text = { ReauthText(colors, profile, password, reauthError) },
                    containerColor = colors.card,
                )
            }
            val message = toast.value
            if (message != null) {
                Text(
                    text = message,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 18.dp)
                        .clip(RoundedCornerShape(50))
                        .background(AppPalette.toastBackground)
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    color = Color.White,
                    style = AppType.bodySmall,
                )
            }
        }
    }

    @Composable
    fun PhotoCropScreen(
        bitmap: Bitmap,
        onBack: () -> Unit,
        onSave: (Bitmap) -> Unit,
    ) {
        val c = AppTheme.colors()
        // Zoom starts at 1 and the slider keeps it within 1 to 4. Gestures write to the same
        // state.
        val zoom = remember { mutableFloatStateOf(1f) }
        val offset = remember { mutableStateOf(Offset.Zero) }
        val saving = remember { mutableStateOf(false) }
        val frameSizePx = remember { mutableFloatStateOf(1000f) }
        val scope = rememberCoroutineScope()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(c.background, RectangleShape)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Cancel",
                    modifier = Modifier.clickable(onClick = onBack),
                    color = actionColor(),
                    style = AppType.button,
                )
                Spacer(Modifier.weight(1f))
                Text(text = "Your photo", color = c.textPrimary, style = AppType.screenTitle)
                Spacer(Modifier.weight(1f))
                // While saving, the action is replaced by a spinner, so it cannot be tapped again.
                if (saving.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = AppPalette.accent,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = "Save photo",
                        modifier = Modifier.clickable {
                            savePhoto(scope, saving, onSave, bitmap, zoom, offset, frameSizePx)
                        },
                        color = actionColor(),
                        style = AppType.button,
                    )
                }
            }
            Text(
                text = "Drag to move it. Pinch or slide to zoom.",
                color = c.textMuted,
                style = AppType.caption,
            )
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.Black, RectangleShape)
                    .pointerInput(Unit) { trackCropGestures(zoom, offset) },
            ) {
                CropPreview(bitmap, frameSizePx, zoom, offset)
            }
            Slider(
                value = zoom.floatValue,
                onValueChange = { zoom.floatValue = it },
                valueRange = 1f..4f,
                colors = SliderDefaults.colors(
                    thumbColor = AppPalette.accent,
                    activeTrackColor = AppPalette.accent,
                ),
            )
        }
    }

    @Composable
    fun DeleteAccountScreen(
        onBack: () -> Unit,
        onDeleted: () -> Unit,
    ) {
        val k = AppTheme.colors()
        // As on the account screen, the context must be an Activity.
        val h = LocalContext.current as Activity
        val scope = rememberCoroutineScope()
        val profile = AuthManager.profileState.collectAsState()
        val state = remember { mutableStateOf<DeleteState?>(null) }
        val confirmText = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        val deleting = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) { loadDeletionInfo(state, profile, confirmText, error) }
        val info = state.value
        var expected = ""
        if (info != null) {
            // An empty confirmPhrase means the user types DELETE. Otherwise they type the given
            // phrase, which the prompt calls their email.
            expected = if (info.confirmPhrase.length == 0) "DELETE" else info.confirmPhrase
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(k.background, RectangleShape)
                .statusBarsPadding(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ToolbarIconButton(AppIcons.arrowBack, "Back", onBack)
                Spacer(Modifier.size(12.dp))
                Text(text = "Delete account", color = k.textPrimary, style = AppType.screenTitle)
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .navigationBarsPadding()
                    .padding(bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Until info loads, a spinner shows, or the error once one is set.
                if (info == null) {
                    val message = error.value
                    if (message != null) {
                        Text(text = message, color = k.error, style = AppType.emphasis)
                    } else {
                        CircularProgressIndicator(color = AppPalette.accent)
                    }
                } else {
                    SectionCard(Modifier.fillMaxWidth(), 18.dp) {
                        DeletionSummary(k, info)
                    }
                    // Any blocker hides the whole confirmation form.
                    if (!info.blockers.isEmpty()) {
                        SectionCard(Modifier.fillMaxWidth(), 18.dp) {
                            DeletionBlockers(k, info)
                        }
                    } else {
                        val prompt = if (info.confirmPhrase.length == 0) "Type DELETE to confirm" else "Type your email to confirm"
                        Text(
                            text = prompt,
                            color = k.textSecondary,
                            style = AppType.caption.copy(fontWeight = FontWeight.SemiBold),
                        )
                        InputField(
                            confirmText.value,
                            { confirmText.value = it },
                            expected,
                            keyboardType = KeyboardType.Email,
                        )
                        if (profile.value?.provider == SignInProvider.Email) {
                            Text(
                                text = "Your password",
                                color = k.textSecondary,
                                style = AppType.caption.copy(fontWeight = FontWeight.SemiBold),
                            )
                            InputField(
                                password.value,
                                { password.value = it },
                                "Password",
                                keyboardType = KeyboardType.Password,
                                isPassword = true,
                            )
                        } else {
                            val providerName = if (profile.value?.provider == SignInProvider.Apple) "Apple" else "Google"
                            Text(
                                text = "You\u2019ll confirm it\u2019s you with " + providerName + " once more.",
                                color = k.textMuted,
                                style = AppType.caption,
                            )
                        }
                        val message = error.value
                        if (message != null) {
                            Text(text = message, color = k.error, style = AppType.emphasis)
                        }
                        // Trimmed and case-insensitive, so " delete " matches DELETE. A password
                        // is needed only for email sign-in.
                        val ready = confirmText.value.trim().equals(expected, ignoreCase = true) &&
                            (profile.value?.provider != SignInProvider.Email || password.value.length > 0)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(
                                    if (!ready || deleting.value) k.error.copy(alpha = 0.4f) else k.error,
                                    RectangleShape,
                                )
                                .clickable(enabled = ready && !deleting.value) {
                                    deleteAccount(scope, deleting, error, h, confirmText, password, onDeleted)
                                }
                                .padding(vertical = 15.dp),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            if (deleting.value) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    color = Color.White,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Text(text = "Delete my account", color = Color.White, style = AppType.screenTitle)
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun AccountDeletedScreen(
        onDone: () -> Unit,
    ) {
        val e = AppTheme.colors()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(e.background, RectangleShape)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Built on first use and kept in checkCircleCache for later screens.
            var img = checkCircleCache
            if (img == null) {
                val builder = ImageVector.Builder(
                    name = "Filled.CheckCircle",
                    defaultWidth = 24.dp,
                    defaultHeight = 24.dp,
                    viewportWidth = 24f,
                    viewportHeight = 24f,
                )
                val nodes = ArrayList<PathNode>(32)
                nodes.add(PathNode.MoveTo(12.0f, 2.0f))
                nodes.add(PathNode.CurveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f))
                nodes.add(PathNode.RelativeReflectiveCurveTo(4.48f, 10.0f, 10.0f, 10.0f))
                nodes.add(PathNode.RelativeReflectiveCurveTo(10.0f, -4.48f, 10.0f, -10.0f))
                nodes.add(PathNode.ReflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f))
                nodes.add(PathNode.Close)
                nodes.add(PathNode.MoveTo(10.0f, 17.0f))
                nodes.add(PathNode.RelativeLineTo(-5.0f, -5.0f))
                nodes.add(PathNode.RelativeLineTo(1.41f, -1.41f))
                nodes.add(PathNode.LineTo(10.0f, 14.17f))
                nodes.add(PathNode.RelativeLineTo(7.59f, -7.59f))
                nodes.add(PathNode.LineTo(19.0f, 8.0f))
                nodes.add(PathNode.RelativeLineTo(-9.0f, 9.0f))
                nodes.add(PathNode.Close)
                builder.addPath(
                    pathData = nodes,
                    name = "",
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1.0f,
                )
                img = builder.build()
                checkCircleCache = img
            }
            Icon(
                imageVector = img,
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                tint = AppPalette.success,
            )
            Text(text = "Your account is deleted", color = e.textPrimary, style = AppType.headline)
            Text(
                text = "We\u2019ve deleted your Stridely account and everything in it, and emailed you to confirm. You\u2019re always welcome back: a new account takes a minute.",
                color = e.textSecondary,
                style = AppType.body,
            )
            PrimaryButton("Done", onDone, Modifier.fillMaxWidth())
        }
    }

    fun defaultScale(): T0.c_2 = T0.c_2(1.0f, 1.0f)

    @Composable
    fun HostComposeView(
        onDismissRequest: () -> Unit,
        properties: X0.p_2,
        content: @Composable () -> Unit,
    ) {
        val view = LocalView.current
        val density = LocalDensity.current
        val layoutDirection = LocalLayoutDirection.current
        val compositionContext = rememberCompositionContext()
        // The dialog is created once, so it reads content through this state to get the latest
        // lambda.
        val currentContent = rememberUpdatedState(content)
        // Saved so the dialog keeps the same id when the host is recreated.
        val dialogId = rememberSaveable { UUID.randomUUID() }
        // Rebuilt only when view or density change. onDismissRequest, properties and
        // layoutDirection are handed to it again by the SideEffect after each composition.
        val dialog = remember(view, density) {
            val created = X0.r_2(onDismissRequest, properties, view, layoutDirection, density, dialogId)
            val layout = created.k
            layout.setParentCompositionContext(compositionContext)
            layout.n.value = V.a_2(488261145, J.o_2(currentContent, 3), true)
            layout.p = true
            layout.c()
            created
        }
        DisposableEffect(dialog, X0.a_2(dialog, 0) as DisposableEffectScope.() -> DisposableEffectResult)
        SideEffect(C.U_2(dialog, onDismissRequest, properties, layoutDirection, 4) as () -> Unit)
    }

    @Composable
    fun NavDialogHost(
        p: l2.p_2,
    ) {
        val saveableStateHolder = rememberSaveableStateHolder()
        val backStackState = p.b().e.collectAsState()
        val backStack = backStackState.value as List<k2.l_2>
        val inInspection = LocalInspectionMode.current
        // Recomputed when the back-stack list changes. In inspection mode every entry is kept;
        // otherwise only those passing entry.l.e.a(STARTED).
        val visibleBackStack = remember(backStack) {
            val list = SnapshotStateList<k2.l_2>()
            list.addAll(backStack.filter { entry -> inInspection || entry.l.e.a(androidx.lifecycle.p_2.STARTED) })
            list
        }
        RenderDialogs(visibleBackStack, backStackState.value as List<k2.l_2>)
        val transitionsInProgress = p.b().f.collectAsState()
        val dialogsToDispose = remember { SnapshotStateList<k2.l_2>() }
        for (entry in visibleBackStack) {
            val destination = entry.b as l2.o_2
            HostComposeView(C.l_2(17, p, entry) as () -> Unit, destination.n) {
                l2.k_2(entry, p, saveableStateHolder, dialogsToDispose, destination).invoke(currentComposer, 0)
            }
        }
        LaunchedEffect(
            transitionsInProgress.value,
            dialogsToDispose,
            l2.l_2(transitionsInProgress, p, dialogsToDispose, null) as suspend CoroutineScope.() -> Unit,
        )
    }

    fun createTextStyle(
        x0: Int,
        style: M0.z_2,
    ): M0.G_2 {
        return M0.G_2(x0, style, 0, M0.y_2(), 0)
    }

    @Composable
    fun PainterImage(
        painter: Painter,
        contentDescription: String?,
        modifier: Modifier,
        alignment: Alignment = Alignment.Center,
        contentScale: ContentScale = ContentScale.Fit,
        alpha: Float = 1f,
        colorFilter: ColorFilter? = null,
    ) {
        // Semantics are added only with a description, so images without one carry no label.
        val semantics =
            if (contentDescription != null) {
                Modifier.semantics(mergeDescendants = false) { this.contentDescription = contentDescription }
            } else {
                Modifier
            }
        // clipToBounds keeps the painter inside the layout under scales such as Crop.
        Layout(
            modifier = modifier
                .then(semantics)
                .clipToBounds()
                .paint(
                    painter,
                    alignment = alignment,
                    contentScale = contentScale,
                    alpha = alpha,
                    colorFilter = colorFilter,
                ),
            measurePolicy = u.Y_2.a,
        )
    }

    @Composable
    fun BitmapImage(
        value: ImageBitmap,
        alpha: String?,
        p: Modifier = Modifier,
        k: ContentScale,
    ) {
        // A new painter is made only when the bitmap changes.
        val result = remember(value) { BitmapPainter(value) }
        PainterImage(
            painter = result,
            contentDescription = alpha,
            modifier = p,
            alignment = Alignment.Center,
            contentScale = k,
            alpha = 1f,
            colorFilter = null,
        )
    }

    @Composable
    fun ComposeLayoutRoot(
        root: P1.c_2,
        s: P1.m_2,
        hintDirection: Int,
    ) {
        ComposeNode<P1.h_2, P1.b_2>(
            factory = P1.f_2(0, 5) as () -> P1.h_2,
            update = {
                set(root, P1.d_2.c as P1.h_2.(P1.c_2) -> Unit)
                set(s, P1.d_2.d as P1.h_2.(P1.m_2) -> Unit)
                set(W1.d_2(hintDirection), P1.d_2.e as P1.h_2.(W1.d_2) -> Unit)
                set(null, P1.d_2.f as P1.h_2.(Any?) -> Unit)
            },
        )
    }

    @Composable
    fun ConnectionRow(
        status: String,
        title: String,
        value: String?,
        showDot: Boolean,
        b: () -> Unit,
    ) {
        val s = AppTheme.colors()
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f).padding(end = 10.dp)) {
                Text(text = status, color = s.textPrimary, style = AppType.title)
                Text(text = title, color = s.textMuted, style = AppType.caption)
            }
            // A value label takes precedence over the Connected badge.
            if (value != null) {
                // Only the exact text "Disconnect" gets the danger color.
                val labelColor = if (value.equals("Disconnect")) s.error else actionColor()
                Text(
                    text = value,
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, s.border, CircleShape)
                        .clickable(onClick = b)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    color = labelColor,
                    style = AppType.link,
                )
            } else if (showDot) {
                Text(
                    text = "Connected",
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color(0x1F2FA884), RectangleShape)
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    color = Color(0xFF1C7C5F),
                    style = AppType.caption.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }

    @Composable
    fun RenderDialogs(
        t: SnapshotStateList<k2.l_2>,
        list: List<k2.l_2>,
    ) {
        val hasDialog = LocalInspectionMode.current
        for (l in list) {
            // One effect per entry, restarted when that entry's l.l changes.
            DisposableEffect(l.l, l2.n_2(t, l, hasDialog) as DisposableEffectScope.() -> DisposableEffectResult)
        }
    }

    @Composable
    fun WeatherCredit(
        cs: String,
        showAttribution: Boolean = true,
        onDark: Boolean = false,
        modifier: Modifier = Modifier,
    ) {
        val e = AppTheme.colors()
        val context = LocalContext.current
        val textColor = if (onDark) Color(0xFFA9B8C5) else e.textMuted
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (showAttribution) {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The first resource is used only when neither onDark nor the theme is
                        // dark.
                        PainterImage(
                            painter = rememberVectorPainter(if (!onDark && !e.isDark) 2131165265 else 2131165266),
                            contentDescription = "Apple Weather",
                            modifier = Modifier.height(14.dp),
                            contentScale = ContentScale.FillHeight,
                        )
                        Text(
                            text = "Other data sources",
                            modifier = Modifier.clickable { openDataSources(context) },
                            color = textColor,
                            style = AppType.caption.copy(textDecoration = TextDecoration.Underline),
                        )
                    }
                    Text(
                        text = "Weather cost, heat and timings are Stridely\u2019s own calculations from Apple Weather data, which Stridely has modified.",
                        color = textColor,
                        style = AppType.caption.copy(fontSize = 12.sp),
                    )
                }
            }
            ConnectionStatus(cs, onDark)
        }
    }

    @Composable
    fun SectionTitle(
        title: String,
        onDark: Boolean = false,
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 22.dp, bottom = 24.dp),
        ) {
            ConnectionStatus(title, false)
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ConnectionStatus(
        status: String,
        x0: Boolean = false,
    ) {
        val e = AppTheme.colors()
        val context = LocalContext.current
        val sources = SourceStatusStore.state.collectAsState()
        val showInfo = remember { mutableStateOf(false) }
        // Refresh runs once each time this enters composition.
        LaunchedEffect(Unit) { refreshSources(context) }
        // Nothing is drawn until the sources state holds a value.
        val value = sources.value ?: return
        val mutedColor = if (x0) Color(0xFFA9B8C5) else e.textMuted
        val strongColor = if (x0) Color.White else e.textPrimary
        val style = AppType.emphasis.copy(fontSize = 13.sp)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            SourceChips(mutedColor, style, context, value, status, strongColor, showInfo)
        }
        if (showInfo.value) {
            AlertDialog(
                onDismissRequest = { showInfo.value = false },
                confirmButton = { SourcesConfirmButton(context, showInfo) },
                dismissButton = { SourcesDismissButton(showInfo, e) },
                text = { SourcesInfoText(e, value) },
                containerColor = e.card,
            )
        }
    }

    /**
     * Fire-and-forget: the launched job is cancelled with the scope.
     */
    fun showMessage(context: CoroutineScope, msg: MutableState<String?>, type: (String?) -> Unit, string: String) {
        context.launch { runWithMessage(msg, type, string) }
    }

    /**
     * An empty list gives "", and one name gives that name. More names join with commas and a
     * final "and": ["A","B","C"] gives "A, B and C".
     */
    fun joinNames(value: ArrayList<String>): String {
        return if (value.size <= 1) {
            value.firstOrNull() ?: ""
        } else {
            value.dropLast(1).joinToString(", ") + " and " + value.last()
        }
    }

    @Composable
    fun CenteredBox(q: Modifier, content: @Composable () -> Unit) {
        Layout(content = content, modifier = q, measurePolicy = X0.d_2.b)
    }

    /**
     * Attaches exception to error as suppressed. Nothing happens when both are the same instance,
     * which Throwable.addSuppressed rejects with IllegalArgumentException.
     */
    fun addSuppressedSafely(error: Throwable, exception: Throwable) {
        if (error !== exception) {
            val sdk = AndroidVersion.sdk
            // Throwable.addSuppressed exists only from API 19, so older releases go through
            // Suppressed.method, and nothing is recorded when that is null. An unknown sdk takes
            // the direct call.
            if (sdk != null && sdk < 19) {
                Suppressed.method?.invoke(error, exception)
            } else {
                error.addSuppressed(exception)
            }
        }
    }

    fun emptyIfNoItems(h: W5.h_2): W5.h_2 {
        val backing = h.a
        // c() runs before m is read. When m is zero or less, the shared W5.h_2.b is returned
        // instead of h.
        backing.c()
        return if (backing.m <= 0) W5.h_2.b else h
    }

    /**
     * For a 200×100 source into 100×100, scaleX is 0.5 and scaleY is 1.0, so FILL gives 1.0 and
     * FIT gives 0.5. A zero source size divides to infinity or NaN rather than throwing. Other
     * scale values throw D0.e.
     */
    fun scaleFactor(
        srcWidth: Int,
        srcHeight: Int,
        dstWidth: Int,
        dstHeight: Int,
        scale: W2.f_2,
    ): Double {
        val scaleX = dstWidth.toDouble() / srcWidth
        val scaleY = dstHeight.toDouble() / srcHeight
        return when (scale) {
            W2.f_2.FILL -> maxOf(scaleX, scaleY)
            W2.f_2.FIT -> minOf(scaleX, scaleY)
            else -> throw D0.e()
        }
    }

    /**
     * Copies until read returns -1 and returns the number of bytes written. Neither stream is
     * closed or flushed.
     */
    @Throws(IOException::class)
    fun copyStream(
        stream: InputStream,
        output: OutputStream,
    ): Long {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var tail = stream.read(buffer)
        var written = 0L
        // A read of 0 bytes keeps the loop going. Only -1 ends it.
        while (tail >= 0) {
            output.write(buffer, 0, tail)
            written += tail
            tail = stream.read(buffer)
        }
        return written
    }

    /**
     * The message is formatted only after the level check, so disabled debug logging builds no
     * string. The same tag-length limit as logError applies.
     */
    fun logDebug(arg: Any?, s: String, format: String) {
        val tag = "TRuntime.$s"
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg))
        }
    }

    /**
     * Deletes every entry under bO, depth first, and leaves bO itself in place. A missing bO
     * returns quietly.
     */
    @Throws(IOException::class)
    fun deleteRecursively(p: F6.p_2, bO: F6.A_2) {
        val children =
            try {
                p.d(bO)
            } catch (e: FileNotFoundException) {
                return
            }
        var exc: IOException? = null
        for (child in children as List<F6.A_2>) {
            try {
                // Entries whose p.e(child).b is true are emptied first, then p.a removes them.
                if (p.e(child).b) {
                    deleteRecursively(p, child)
                }
                p.a(child)
            } catch (e: IOException) {
                // Only the first failure is kept. Deletion carries on through the remaining
                // entries, and that first error is thrown at the end.
                if (exc == null) {
                    exc = e
                }
            }
        }
        if (exc != null) {
            throw exc
        }
    }
}
