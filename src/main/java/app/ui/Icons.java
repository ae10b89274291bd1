/*
 * Builds a set of 24 by 24 outline icons as Compose ImageVectors from SVG path strings when the
 * class initialises. Each icon comes from buildIcon, which parses every string with a fresh
 * PathParser and adds it to one builder as a stroked path of the icon's stroke width. circlePath
 * supplies circle strings for that input. Static fields with initialisers are built in declaration
 * order, and then the static block builds NotificationIcon last.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathParser;
import java.util.ArrayList;
import java.util.List;

public abstract class Icons {
    /**
     * Assigned only in the static block, after every field initialiser below has run.
     */
    public static final ImageVector NotificationIcon;
    /**
     * The array may mix plain path data with circlePath results, and all of an icon's strings
     * share the one stroke width given after the array.
     */
    public static final ImageVector RunningIcon = buildIcon(new String[]{"M4 18c3-1 4-5 7-6s5 2 9-2", circlePath(4.0f, 18.0f, 1.6f), circlePath(20.0f, 10.0f, 1.6f)}, 2.0f);
    public static final ImageVector DoorIcon = buildIcon(new String[]{"M5 21V4h11l-2 4 2 4H5"}, 2.0f);
    public static final ImageVector BroadcastIcon = buildIcon(new String[]{circlePath(12.0f, 12.0f, 3.0f), "M6.3 6.3a8 8 0 0 0 0 11.4M17.7 6.3a8 8 0 0 1 0 11.4"}, 2.0f);
    public static final ImageVector PeopleIcon = buildIcon(new String[]{circlePath(9.0f, 8.0f, 3.2f), "M3 20c.6-3.6 3-5.5 6-5.5s5.4 1.9 6 5.5", "M16 4.6a3 3 0 0 1 0 6M18 14.8c1.8.7 2.8 2.3 3 5.2"}, 2.0f);
    public static final ImageVector PersonIcon = buildIcon(new String[]{circlePath(12.0f, 8.0f, 3.6f), "M4.5 20.5c1-4 4-6 7.5-6s6.5 2 7.5 6"}, 2.0f);
    public static final ImageVector AddIcon = buildIcon(new String[]{"M12 5v14M5 12h14"}, 2.4f);
    public static final ImageVector ChevronLeftIcon = buildIcon(new String[]{"M15 5l-7 7 7 7"}, 2.4f);
    public static final ImageVector CloseIcon = buildIcon(new String[]{"M6 6l12 12M18 6L6 18"}, 2.4f);
    public static final ImageVector UploadIcon = buildIcon(new String[]{"M12 15V3m0 0L7.5 7.5M12 3l4.5 4.5M5 12v7a2 2 0 0 0 2 2h10a2 2 0 0 0 2-2v-7"}, 2.3f);
    public static final ImageVector TrendingUpIcon = buildIcon(new String[]{"M3 17l6-6 4 4 8-8", "M14 7h7v7"}, 2.2f);
    public static final ImageVector ChevronRightIcon = buildIcon(new String[]{"M9 6l6 6-6 6"}, 2.2f);
    public static final ImageVector SearchIcon = buildIcon(new String[]{circlePath(11.0f, 11.0f, 6.5f), "M16 16l4.5 4.5"}, 2.2f);

    public static final ImageVector LockIcon = buildIcon(new String[]{"M7 11h10a2 2 0 0 1 2 2v5a2 2 0 0 1-2 2H7a2 2 0 0 1-2-2v-5a2 2 0 0 1 2-2z", "M8 11V8a4 4 0 0 1 8 0v3"}, 2.0f);
    public static final ImageVector LinkIcon = buildIcon(new String[]{"M10 14a4 4 0 0 0 5.7 0l3-3a4 4 0 0 0-5.7-5.7l-1 1", "M14 10a4 4 0 0 0-5.7 0l-3 3a4 4 0 0 0 5.7 5.7l1-1"}, 2.0f);

    static {
        // The corner-frame icon is built but never kept.
        buildIcon(new String[]{"M4 9V4h5", "M20 9V4h-5", "M4 15v5h5", "M20 15v5h-5"}, 2.2f);
        NotificationIcon = buildIcon(new String[]{"M6 16V11a6 6 0 0 1 12 0v5l1.5 2h-15z", "M10 20a2 2 0 0 0 4 0"}, 2.0f);
    }

    // SVG path of a full circle drawn as two arcs.
    public static String circlePath(float cx, float cy, float r) {
        // Starts at the circle's leftmost point, arcs 2r to the rightmost point and then back,
        // since in SVG an arc whose end equals its start draws nothing. For centre 12,12 and
        // radius 3 it gives "M9.0,12.0 a3.0,3.0 0 1,0 6.0,0 a3.0,3.0 0 1,0 -6.0,0".
        return "M" + (cx - r) + "," + cy + " a" + r + "," + r + " 0 1,0 " + (2 * r) + ",0 a" + r + "," + r + " 0 1,0 " + (-2 * r) + ",0";
    }

    public static ImageVector getChevronLeftIcon() {
        return ChevronLeftIcon;
    }

    public static ImageVector getNotificationIcon() {
        return NotificationIcon;
    }

    public static ImageVector getChevronRightIcon() {
        return ChevronRightIcon;
    }

    public static ImageVector getCloseIcon() {
        return CloseIcon;
    }

    public static ImageVector getPeopleIcon() {
        return PeopleIcon;
    }

    public static ImageVector getLinkIcon() {
        return LinkIcon;
    }

    public static ImageVector getLockIcon() {
        return LockIcon;
    }

    public static ImageVector getDoorIcon() {
        return DoorIcon;
    }

    public static ImageVector getUploadIcon() {
        return UploadIcon;
    }

    public static ImageVector buildIcon(String[] paths, float strokeWidth) {
        float width;
        // Both sizes and both viewport sides passed to ValueClassCalls.vectorBuilder are 24,
        // matching the 0 to 24 coordinates the path strings use.
        float height = width = 24;
        ImageVector.Builder builder = ValueClassCalls.vectorBuilder(width, height, 24.0f, 24.0f);
        for (String d : paths) {
            // A new parser for each string, so nodes from one string never carry into the next
            // path.
            PathParser parser = new PathParser();
            parser.parsePathString(d);
            List pathData = parser.toNodes();
            // If the parser produced no list, an empty list is used instead, so that string adds
            // nothing rather than failing.
            if (pathData == null) {
                pathData = kotlin.collections.CollectionsKt.emptyList();
            }
            // Each string becomes its own path on the shared builder, in array order.
            ValueClassCalls.addStrokedPath(builder, pathData, strokeWidth);
        }
        return builder.build();
    }
}
