/*
 * Coroutine body that moves the map camera once every runner's race data has loaded. It runs only
 * when pageState is true, segmentState is non-null and stars is nonzero. It then scans segments
 * for a LiveRunner whose raceId is non-null but has no entry in loadMember. If none is found and
 * loadedFlag is still false, it sets the flag. It then flies to the selected runner through
 * RideScreenKt.flyToRider, or, with nothing selected, fits the camera to the route through
 * RideScreenKt.fitCameraToRoute. While loadedFlag stays true, later runs do nothing.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import app.navigation.Destination;
import com.mapbox.maps.MapView;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MapMarkersLoader extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List segments;
   public final LiveRunner selected;
   public final MutableState pageState;
   public final MutableState segmentState;
   public final MutableIntState stars;
   public final SnapshotStateMap loadMember;
   public final MutableState loadedFlag;
   public final Function0 onLoaded;
   public final boolean grouped;
   public final MapView mapView;
   public final Destination onMapRef;
   /**
    * markers is used only as an argument to fitCameraToRoute.
    */
   public final ArrayList markers;

   public MapMarkersLoader(List segments, LiveRunner selected, MutableState pageState, MutableState segmentState, MutableIntState stars,
         SnapshotStateMap loadMember, MutableState loadedFlag, Function0 onLoaded, boolean grouped, MapView mapView, Destination onMapRef,
         ArrayList markers, Continuation completion) {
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
   public final Continuation create(Object value, Continuation completion) {
      return new MapMarkersLoader(segments, selected, pageState, segmentState, stars, loadMember, loadedFlag,
            onLoaded, grouped, mapView, onMapRef, markers, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      MapMarkersLoader loader = (MapMarkersLoader) create((CoroutineScope) p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      loader.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(p1);
      State pageState = this.pageState;
      ArrayList routeColors = RideScreenKt.routeColors;
      // The cast unboxes the value, so pageState must hold a non-null Boolean.
      boolean shown = (Boolean) pageState.getValue();
      Unit unit = Unit.INSTANCE;
      // Nothing happens unless pageState is true, segmentState is non-null and stars.getIntValue() is
      // nonzero.
      if (shown && segmentState.getValue() != null && stars.getIntValue() != 0) {
         List segments = this.segments;
         boolean empty = segments.isEmpty();
         SnapshotStateMap loadMember = this.loadMember;
         // Set to 1 when some runner's race is not loaded yet.
         int missing = 0;
         // Leaving the block through break keeps missing at 0. Falling out of the do-while means
         // it found a runner with a raceId absent from loadMember. Example: with raceIds "r1",
         // null and "r2", and only "r1" loaded, the first two are skipped and "r2" sets missing to
         // 1. With both loaded, missing stays 0. An empty list also leaves 0, so the camera still
         // moves.
         scan: {
            if (!empty) {
               Iterator iterator = segments.iterator();
               String raceId;
               do {
                  if (!iterator.hasNext()) {
                     break scan;
                  }
                  raceId = ((LiveRunner) iterator.next()).getRaceId();
               } while (raceId == null || loadMember.containsKey(raceId));
               missing = 1;
            }
         }
         MutableState loadedFlag = this.loadedFlag;
         // loadedFlag must also hold a non-null Boolean. It is set before the camera calls so that
         // a rerun while those calls are in progress does not repeat them.
         if (!(Boolean) loadedFlag.getValue() && missing == 0) {
            loadedFlag.setValue(Boolean.TRUE);
            LiveRunner selected = this.selected;
            // A selected runner takes priority over fitting the whole route.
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
