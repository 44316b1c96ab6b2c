// Stand-in for the backend's line, station and fare data: the network from metro.json, fares computed from the stops between two stations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Metro {
    static final class Station {
        String code;
        String name;
        String letter;
        String line;
        final List<Station> next = new ArrayList<>();
        final List<Station> transfers = new ArrayList<>();
    }

    final JsonObject data;
    final Map<String, Station> stations = new LinkedHashMap<>();

    Metro(JsonObject data) {
        this.data = data;
        Map<String, List<Station>> byName = new HashMap<>();
        for (JsonElement line : data.getAsJsonArray("lines")) {
            Station previous = null;
            for (JsonElement row : line.getAsJsonObject().getAsJsonArray("stations")) {
                JsonArray fields = row.getAsJsonArray();
                Station station = new Station();
                station.code = fields.get(0).getAsString();
                station.name = fields.get(1).getAsString();
                station.letter = fields.get(2).getAsString();
                station.line = line.getAsJsonObject().get("id").getAsString();
                if (previous != null) {
                    previous.next.add(station);
                    station.next.add(previous);
                }
                previous = station;
                stations.put(station.code, station);
                byName.computeIfAbsent(station.name, k -> new ArrayList<>()).add(station);
            }
        }
        // Stations of the same name on several lines are one transfer station.
        for (List<Station> same : byName.values()) {
            for (Station station : same) {
                for (Station other : same) {
                    if (other != station) {
                        station.transfers.add(other);
                    }
                }
            }
        }
    }

    String text(String key) {
        JsonElement value = data.get(key);
        return value == null ? "" : value.getAsString();
    }

    JsonObject config() {
        return data.getAsJsonObject("config");
    }

    List<Object> list(String key) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(key)) {
            rows.add(row);
        }
        return rows;
    }

    /** Rows of a data list whose field {@code key} equals {@code value}. */
    List<Object> rows(String list, String key, String value) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(list)) {
            if (value.equals(row.getAsJsonObject().get(key).getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    String name(String code) {
        Station station = stations.get(code);
        return station == null ? "" : station.name;
    }

    /** Fewest stops between two stations; a transfer costs none. -1 for an unknown station. */
    int stops(String from, String to) {
        Station start = stations.get(from);
        Station end = stations.get(to);
        if (start == null || end == null) {
            return -1;
        }
        Map<Station, Integer> best = new HashMap<>();
        Deque<Station> queue = new ArrayDeque<>();
        best.put(start, 0);
        queue.add(start);
        while (!queue.isEmpty()) {
            Station station = queue.pollFirst();
            int cost = best.get(station);
            for (Station other : station.transfers) {
                if (!best.containsKey(other) || best.get(other) > cost) {
                    best.put(other, cost);
                    queue.addFirst(other);
                }
            }
            for (Station other : station.next) {
                if (!best.containsKey(other) || best.get(other) > cost + 1) {
                    best.put(other, cost + 1);
                    queue.addLast(other);
                }
            }
        }
        return best.containsKey(end) ? best.get(end) : -1;
    }

    /** The fare between two stations ("3.00"), or null when either is unknown or they are the same station. */
    String price(String from, String to) {
        int stops = stops(from, to);
        if (stops <= 0) {
            return null;
        }
        for (JsonElement fare : data.getAsJsonArray("fares")) {
            if (stops <= fare.getAsJsonObject().get("stops").getAsInt()) {
                return fare.getAsJsonObject().get("price").getAsString();
            }
        }
        return null;
    }

    /** The lowest fare ("2.00"). */
    String minFare() {
        return data.getAsJsonArray("fares").get(0).getAsJsonObject().get("price").getAsString();
    }

    /** The lowest fare in whole fen ("200"): FareManager reads min_price with Integer.parseInt. */
    String minPrice() {
        return fen(minFare());
    }

    /** The highest fare in whole fen ("500"). */
    String maxPrice() {
        JsonArray fares = data.getAsJsonArray("fares");
        return fen(fares.get(fares.size() - 1).getAsJsonObject().get("price").getAsString());
    }

    static String fen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** The codes of the other lines' stations of the same name, joined ("01030203"). */
    String transferCodes(Station station) {
        StringBuilder codes = new StringBuilder();
        if (!station.transfers.isEmpty()) {
            codes.append(station.code);
            for (Station other : station.transfers) {
                codes.append(other.code);
            }
        }
        return codes.toString();
    }

    /** station.txt of the line and station download. */
    List<Object> siteFile() {
        List<Object> rows = new ArrayList<>();
        for (Station station : stations.values()) {
            rows.add(BackendServer.map("id", station.code, "site_name", station.name,
                    "transfer_station", transferCodes(station), "first_letter", station.letter));
        }
        return rows;
    }

    /** line.txt of the line and station download. */
    List<Object> lineFile() {
        List<Object> rows = new ArrayList<>();
        for (JsonElement line : data.getAsJsonArray("lines")) {
            JsonObject row = line.getAsJsonObject();
            rows.add(BackendServer.map("id", row.get("id").getAsString(), "line_name", row.get("line_name").getAsString(),
                    "color", row.get("color").getAsString()));
        }
        return rows;
    }

    List<Object> transferStations() {
        List<Object> rows = new ArrayList<>();
        for (Station station : stations.values()) {
            if (!station.transfers.isEmpty()) {
                rows.add(BackendServer.map("station_code", station.code, "station_name", station.name,
                        "transfer_station", transferCodes(station)));
            }
        }
        return rows;
    }
}
