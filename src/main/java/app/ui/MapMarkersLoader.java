package app.ui;

import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Coroutine that moves the camera once, after the map is shown and every runner's race has loaded.
 */
public final class MapMarkersLoader extends a6.i_2 implements h6.e {
   public final List segments;
   public final LiveRunner selected;
   public final N.d0_2 pageState;
   public final N.d0_2 segmentState;
   public final N.i0_2 stars;
   public final X.w_2 loadMember;
   public final N.d0_2 loadedFlag;
   public final h6.a_2 onLoaded;
   public final boolean grouped;
   public final MapView mapView;
   public final z2.r_2 onMapRef;
   public final ArrayList markers;

   public MapMarkersLoader(List segments, LiveRunner selected, N.d0_2 pageState, N.d0_2 segmentState, N.i0_2 stars,
         X.w_2 loadMember, N.d0_2 loadedFlag, h6.a_2 onLoaded, boolean grouped, MapView mapView, z2.r_2 onMapRef,
         ArrayList markers, Y5.e completion) {
      super(2, completion);
      this.segments = segments;
      this.selected = selected;
      this.pageState = pageState;
      this.segmentState = segmentState;
      this.stars = stars;
      this.loadMember = loadMember;
      this.loadedFlag = loadedFlag;
      this.onLoaded = onLoaded;
      this.grouped = grouped;
      this.mapView = mapView;
      this.onMapRef = onMapRef;
      this.markers = markers;
   }

   @Override
   public final Y5.e create(Object value, Y5.e completion) {
      return new MapMarkersLoader(segments, selected, pageState, segmentState, stars, loadMember, loadedFlag,
            onLoaded, grouped, mapView, onMapRef, markers, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      MapMarkersLoader loader = (MapMarkersLoader) create((s6.B_2) p1, (Y5.e) p2);
      U5.r_2 unit = U5.r_2.a;
      loader.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      b4.b_2.X(p1);
      N.b1_2 pageState = this.pageState;
      ArrayList routeColors = RideScreenKt.routeColors;
      boolean shown = (Boolean) pageState.getValue();
      U5.r_2 unit = U5.r_2.a;
      // Nothing happens unless pageState is true, segmentState is non-null and stars.f() is
      // nonzero.
      if (shown && segmentState.getValue() != null && stars.f() != 0) {
         List segments = this.segments;
         boolean empty = segments.isEmpty();
         X.w_2 loadMember = this.loadMember;
         // Set to 1 when some runner's race is not loaded yet.
         int missing = 0;
         // Runners with a null raceId are skipped. The first raceId missing from loadMember sets
         // missing and ends the scan. An empty list leaves missing at 0, so the camera moves right
         // away.
         scan: {
            if (!empty) {
               Iterator iterator = segments.iterator();
               String raceId;
               do {
                  if (!iterator.hasNext()) {
                     break scan;
                  }
                  raceId = ((LiveRunner) iterator.next()).raceId;
               } while (raceId == null || loadMember.containsKey(raceId));
               missing = 1;
            }
         }
         N.d0_2 loadedFlag = this.loadedFlag;
         // The flag is set before moving the camera. Later runs then do nothing while it stays
         // true, even if more races arrive.
         if (!(Boolean) loadedFlag.getValue() && missing == 0) {
            loadedFlag.setValue(Boolean.TRUE);
            LiveRunner selected = this.selected;
            // A selected runner takes precedence over fitting the whole route.
            if (selected != null) {
               RideScreenKt.flyToRider(onLoaded, loadMember, grouped, mapView, selected, false);
            } else {
               RideScreenKt.fitCameraToRoute(segments, onMapRef, markers, onLoaded, mapView, loadMember, grouped);
            }
         }
      }
      return unit;
   }
}
