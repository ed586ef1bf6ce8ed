/* Stand-in for the Baidu search service that answers com.baidu.mapapi.search.* (not part of the SDK's API): the lines and stations of stubs/resources/baidu/bus_data.json, searched as the requests ask; results reach the listeners later, on the main thread. */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SearchServer {

    public static final class Station {
        public final String id;
        public final String name;
        public final String city;
        public final PoiInfo.POITYPE type;
        public final LatLng location;

        Station(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            city = json.optString("city");
            type = PoiInfo.POITYPE.valueOf(json.optString("type"));
            location = new LatLng(json.optDouble("lat"), json.optDouble("lng"));
        }
    }

    /** One direction of a line: uid is the line's id and "_0" (stations as listed) or "_1" (the way back). */
    public static final class Line {
        public final String uid;
        public final String name;
        public final String city;
        public final PoiInfo.POITYPE type;
        /** First and last bus, "HH:mm". */
        public final String startTime;
        public final String endTime;
        public final List<Station> stations;

        Line(JSONObject json, String uid, List<Station> stations) {
            this.uid = uid;
            name = json.optString("name");
            city = json.optString("city");
            type = PoiInfo.POITYPE.valueOf(json.optString("type"));
            startTime = json.optString("start");
            endTime = json.optString("end");
            this.stations = stations;
        }
    }

    private static final String DATA = "baidu/bus_data.json";
    private static List<Station> stations;
    private static List<Line> lines;
    private static Handler mainHandler;

    private SearchServer() {
    }

    private static synchronized void load() {
        if (lines != null) {
            return;
        }
        try {
            // The SDK sends its searches to Baidu's online service. This stub answers every search
            // from this one class-path file, so nothing outside the file is ever found.
            InputStream in = SearchServer.class.getClassLoader().getResourceAsStream(DATA);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject data = new JSONObject(bytes.toString("UTF-8"));
            Map<String, Station> byId = new HashMap<String, Station>();
            stations = new ArrayList<Station>();
            JSONArray stationArray = data.getJSONArray("stations");
            for (int i = 0; i < stationArray.length(); i++) {
                Station station = new Station(stationArray.getJSONObject(i));
                stations.add(station);
                byId.put(station.id, station);
            }
            lines = new ArrayList<Line>();
            JSONArray lineArray = data.getJSONArray("lines");
            for (int i = 0; i < lineArray.length(); i++) {
                JSONObject json = lineArray.getJSONObject(i);
                List<Station> way = new ArrayList<Station>();
                JSONArray ids = json.getJSONArray("stations");
                for (int j = 0; j < ids.length(); j++) {
                    way.add(byId.get(ids.getString(j)));
                }
                List<Station> back = new ArrayList<Station>(way);
                Collections.reverse(back);
                lines.add(new Line(json, json.optString("id") + "_0", way));
                lines.add(new Line(json, json.optString("id") + "_1", back));
            }
        } catch (Exception e) {
            // Here a missing or malformed file throws at the first search, while the SDK reports
            // failed searches through the result's error code.
            throw new IllegalStateException("cannot read " + DATA, e);
        }
    }

    /** Both directions of every line of the city. */
    public static List<Line> lines(String city) {
        load();
        List<Line> found = new ArrayList<Line>();
        for (Line line : lines) {
            if (line.city.equals(city)) {
                found.add(line);
            }
        }
        return found;
    }

    public static Line line(String uid) {
        load();
        for (Line line : lines) {
            if (line.uid.equals(uid)) {
                return line;
            }
        }
        return null;
    }

    /** The stations of the city within radius metres of the point, nearest first; when none is that near, the nearest one. */
    public static List<Station> stationsNear(String city, LatLng point, int radius) {
        load();
        List<Station> inCity = new ArrayList<Station>();
        for (Station station : stations) {
            if (station.city.equals(city)) {
                inCity.add(station);
            }
        }
        sortByDistance(inCity, point);
        List<Station> found = new ArrayList<Station>();
        for (Station station : inCity) {
            if (found.isEmpty() || distance(point, station.location) <= radius) {
                found.add(station);
            }
        }
        return found;
    }

    /** The station the address names ("新街口", "新街口地铁站") or, failing that, the first whose name the address holds; null when none. */
    public static Station findStation(String city, String address) {
        // Baidu's geocoder resolves street addresses. This stub finds an address only when it
        // holds the name of a bundled station in the same city.
        load();
        Station found = null;
        for (Station station : stations) {
            if (!station.city.equals(city) || address == null || !address.contains(station.name)) {
                continue;
            }
            if (address.equals(station.name) || address.equals(station.name + kindName(station.type))) {
                return station;
            }
            if (found == null) {
                found = station;
            }
        }
        return found;
    }

    /** The stations and lines of the city that match the keyword (see matches), exact names first. */
    public static List<PoiInfo> searchInCity(String city, String keyword) {
        load();
        List<PoiInfo> exact = new ArrayList<PoiInfo>();
        List<PoiInfo> others = new ArrayList<PoiInfo>();
        for (Station station : stations) {
            if (station.city.equals(city) && matches(station.name, station.type, keyword)) {
                (station.name.equals(keyword) ? exact : others).add(toPoi(station));
            }
        }
        for (Line line : lines) {
            if (line.city.equals(city) && matches(line.name, line.type, keyword)) {
                (line.name.equals(keyword) ? exact : others).add(toPoi(line));
            }
        }
        exact.addAll(others);
        return exact;
    }

    /** The stations within radius metres of the point that match the keyword, nearest first. */
    public static List<PoiInfo> searchNearby(LatLng point, String keyword, int radius) {
        load();
        List<Station> near = new ArrayList<Station>();
        for (Station station : stations) {
            if (matches(station.name, station.type, keyword) && distance(point, station.location) <= radius) {
                near.add(station);
            }
        }
        sortByDistance(near, point);
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (Station station : near) {
            found.add(toPoi(station));
        }
        return found;
    }

    /** A place matches when its name holds the keyword or is held by it, or its kind (公交车站, 地铁站, 公交线路, 地铁线路) holds it. */
    private static boolean matches(String name, PoiInfo.POITYPE type, String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return false;
        }
        return name.contains(keyword) || keyword.contains(name) || kindName(type).contains(keyword);
    }

    private static String kindName(PoiInfo.POITYPE type) {
        switch (type) {
            case BUS_STATION:
                return "公交车站";
            case SUBWAY_STATION:
                return "地铁站";
            case BUS_LINE:
                return "公交线路";
            case SUBWAY_LINE:
                return "地铁线路";
            default:
                return "";
        }
    }

    private static PoiInfo toPoi(Station station) {
        Set<String> names = new LinkedHashSet<String>();
        for (Line line : lines) {
            if (line.stations.contains(station)) {
                names.add(line.name);
            }
        }
        StringBuilder address = new StringBuilder();
        for (String name : names) {
            address.append(address.length() == 0 ? "" : ";").append(name);
        }
        PoiInfo poi = new PoiInfo();
        poi.name = station.name;
        poi.uid = station.id;
        poi.address = address.toString();
        poi.city = station.city;
        poi.location = station.location;
        poi.type = station.type;
        return poi;
    }

    private static PoiInfo toPoi(Line line) {
        PoiInfo poi = new PoiInfo();
        poi.name = line.name;
        poi.uid = line.uid;
        poi.address = line.stations.get(0).name + "-" + line.stations.get(line.stations.size() - 1).name;
        poi.city = line.city;
        poi.type = line.type;
        return poi;
    }

    private static void sortByDistance(List<Station> list, final LatLng point) {
        Collections.sort(list, new Comparator<Station>() {
            @Override
            public int compare(Station a, Station b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Hands a result to its listener on the main thread, after the search call has returned. */
    public static synchronized void deliver(Runnable delivery) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(delivery);
    }
}
