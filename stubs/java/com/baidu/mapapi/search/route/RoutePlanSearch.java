/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.route.RoutePlanSearch): route planning, answered by the stand-in's SearchServer. Transit: the lines (one, or two with a change at a shared station) that join the stations within 1 km of each end; driving and walking: straight from start to end. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchServer;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoutePlanSearch {

    private static final int WALK_RADIUS = 1000;
    private static final int MAX_PLANS = 5;
    /** Metres per second. */
    private static final double WALK_SPEED = 1.2;
    /**
     * Ride and walk times are the distance divided by these fixed speeds, with no waiting, traffic
     * or timetables, unlike the SDK's planner.
     */
    private static final double BUS_SPEED = 5.5;
    private static final double SUBWAY_SPEED = 10;
    private static final double CAR_SPEED = 8.3;

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult(
                planTransit(option.city, option.from.location, option.to.location));
        SearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteLine line = new DrivingRouteLine();
        int metres = (int) Math.round(SearchServer.distance(option.from.location, option.to.location));
        line.addStep("驾车" + metres + "米,到达终点", metres, (int) (metres / CAR_SPEED));
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(line));
        SearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteLine line = new WalkingRouteLine();
        int metres = (int) Math.round(SearchServer.distance(option.from.location, option.to.location));
        line.addStep("步行" + metres + "米,到达终点", metres, (int) (metres / WALK_SPEED));
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(line));
        SearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    /** The quickest plan for each way of riding (same lines, same directions), quickest first; null when no line joins the two ends. */
    private static List<TransitRouteLine> planTransit(String city, LatLng from, LatLng to) {
        List<SearchServer.Station> starts = SearchServer.stationsNear(city, from, WALK_RADIUS);
        List<SearchServer.Station> ends = SearchServer.stationsNear(city, to, WALK_RADIUS);
        List<SearchServer.Line> lines = SearchServer.lines(city);
        Map<String, TransitRouteLine> plans = new LinkedHashMap<String, TransitRouteLine>();
        for (SearchServer.Line first : lines) {
            for (SearchServer.Station start : starts) {
                int board = first.stations.indexOf(start);
                if (board < 0) {
                    continue;
                }
                for (int alight = board + 1; alight < first.stations.size(); alight++) {
                    SearchServer.Station stop = first.stations.get(alight);
                    if (ends.contains(stop)) {
                        keepQuicker(plans, first.uid, plan(from, to, first, board, alight, null, 0, 0));
                    }
                    for (SearchServer.Line second : lines) {
                        int change = second.stations.indexOf(stop);
                        if (second.name.equals(first.name) || change < 0) {
                            continue;
                        }
                        for (int end = change + 1; end < second.stations.size(); end++) {
                            if (ends.contains(second.stations.get(end))) {
                                keepQuicker(plans, first.uid + ">" + second.uid,
                                        plan(from, to, first, board, alight, second, change, end));
                            }
                        }
                    }
                }
            }
        }
        if (plans.isEmpty()) {
            return null;
        }
        List<TransitRouteLine> quickest = new ArrayList<TransitRouteLine>(plans.values());
        Collections.sort(quickest, new Comparator<TransitRouteLine>() {
            @Override
            public int compare(TransitRouteLine a, TransitRouteLine b) {
                return a.getDuration() - b.getDuration();
            }
        });
        return new ArrayList<TransitRouteLine>(quickest.subList(0, Math.min(MAX_PLANS, quickest.size())));
    }

    private static void keepQuicker(Map<String, TransitRouteLine> plans, String key, TransitRouteLine plan) {
        if (!plans.containsKey(key) || plans.get(key).getDuration() > plan.getDuration()) {
            plans.put(key, plan);
        }
    }

    /** Walk to the first line, ride it, change to the second (when given) at the same station, ride it, walk to the end. */
    private static TransitRouteLine plan(LatLng from, LatLng to, SearchServer.Line first, int board, int alight,
                                         SearchServer.Line second, int change, int end) {
        TransitRouteLine plan = new TransitRouteLine();
        SearchServer.Station boardStation = first.stations.get(board);
        walk(plan, from, boardStation.location, boardStation.name);
        ride(plan, first, board, alight);
        SearchServer.Station last = first.stations.get(alight);
        if (second != null) {
            ride(plan, second, change, end);
            last = second.stations.get(end);
        }
        walk(plan, last.location, to, "终点");
        return plan;
    }

    private static void walk(TransitRouteLine plan, LatLng from, LatLng to, String target) {
        int metres = (int) Math.round(SearchServer.distance(from, to));
        if (metres > 0) {
            plan.addStep(new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING,
                    "步行" + metres + "米,到达" + target, null), metres, (int) (metres / WALK_SPEED));
        }
    }

    private static void ride(TransitRouteLine plan, SearchServer.Line line, int board, int alight) {
        // A ride's length is the sum of straight lines between its successive stations, not the
        // length along the track or road that the SDK reports.
        double metres = 0;
        for (int i = board; i < alight; i++) {
            metres += SearchServer.distance(line.stations.get(i).location, line.stations.get(i + 1).location);
        }
        boolean subway = line.type == PoiInfo.POITYPE.SUBWAY_LINE;
        int stops = alight - board;
        plan.addStep(new TransitRouteLine.TransitStep(
                        subway ? TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY
                                : TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE,
                        "乘坐" + line.name + ",经过" + stops + "站,到达" + line.stations.get(alight).name,
                        new VehicleInfo(line.name, stops)),
                (int) Math.round(metres), (int) (metres / (subway ? SUBWAY_SPEED : BUS_SPEED)));
    }
}
