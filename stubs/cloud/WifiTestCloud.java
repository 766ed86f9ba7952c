/*
 * Stand-in for the cloud platform's Wi-Fi test service, for tests and the runner (not the
 * product's server), answering the paths WifiTestService calls:
 * - POST rest/home-network-service/wifi-test/v1/evaluation-results (20001) keeps the posted
 *   "evaluation-result" in memory under a new "evaluation-result-id";
 * - GET the same path (20003) lists the kept results matching its query
 *   "user-id::U|device-id::D", from offset, at most limit;
 * - GET / DELETE .../evaluation-results/{id} (20005 / 20004) answers or drops one (404 if unknown);
 * - GET rest/homenetworkservice/wifi-test/v1/cities (20006) and .../floor-plans (20007, cityId and
 *   query) answer from a small list of its own.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiTestCloud {

    static final String RESULTS = "rest/home-network-service/wifi-test/v1/evaluation-results";

    static final String PLANS = "rest/homenetworkservice/wifi-test/v1/";

    /** Provinces with their cities: province, then city name and city id pairs. */
    private static final String[][] CITIES = {
        {"Guangdong", "Shenzhen", "440300", "Guangzhou", "440100"},
        {"Jiangsu", "Nanjing", "320100"},
    };

    /** Floor plans: id, community, city id, layout, area (m2). */
    private static final String[][] FLOOR_PLANS = {
        {"FP001", "Sunrise Garden", "440300", "3 rooms 2 halls", "89"},
        {"FP002", "Harbour View", "440300", "2 rooms 1 hall", "65"},
        {"FP003", "Pearl Court", "440100", "4 rooms 2 halls", "120"},
        {"FP004", "Purple Hill", "320100", "3 rooms 1 hall", "96"},
    };

    private final Map<String, JsonObject> results = new LinkedHashMap<>();

    private int nextId = 1;

    static boolean serves(String path) {
        return path.equals(RESULTS) || path.startsWith(RESULTS + "/") || path.equals(PLANS + "cities")
                || path.equals(PLANS + "floor-plans");
    }

    /** The answer to a caller with a valid token; null (HTTP 404) for an unknown result. */
    synchronized JsonObject answer(String method, String path, Map<String, String> p) {
        if (path.equals(PLANS + "cities")) {
            return cities();
        }
        if (path.equals(PLANS + "floor-plans")) {
            return floorPlans(CloudPlatform.nz(p.get("cityId")), CloudPlatform.nz(p.get("query")));
        }
        if (path.equals(RESULTS)) {
            return "POST".equals(method) ? save(p.get("evaluation-result")) : list(p);
        }
        String id = path.substring(RESULTS.length() + 1);
        JsonObject result = "DELETE".equals(method) ? results.remove(id) : results.get(id);
        if (result == null) {
            return null;
        }
        JsonObject r = CloudPlatform.ok();
        if (!"DELETE".equals(method)) {
            r.add("evaluation-result", result);
        }
        return r;
    }

    private JsonObject save(String text) {
        if (CloudPlatform.isEmpty(text)) {
            return CloudPlatform.err(CloudPlatform.BAD_PARAM, "no evaluation-result");
        }
        JsonObject result = new JsonParser().parse(text).getAsJsonObject();
        String id = "ER" + nextId++;
        result.addProperty("evaluation-result-id", id);
        results.put(id, result);
        JsonObject saved = new JsonObject();
        saved.addProperty("evaluation-result-id", id);
        JsonObject r = CloudPlatform.ok();
        r.add("evaluation-result", saved);
        return r;
    }

    private JsonObject list(Map<String, String> p) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String term : CloudPlatform.nz(p.get("query")).split("\\|")) {
            int sep = term.indexOf("::");
            if (sep > 0) {
                query.put(term.substring(0, sep), term.substring(sep + 2));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject result : results.values()) {
            boolean match = true;
            for (Map.Entry<String, String> term : query.entrySet()) {
                match &= result.has(term.getKey()) && term.getValue().equals(result.get(term.getKey()).getAsString());
            }
            if (match) {
                found.add(result);
            }
        }
        int offset = Math.min(number(p.get("offset"), 0), found.size());
        int limit = number(p.get("limit"), found.size());
        JsonArray page = new JsonArray();
        for (JsonObject result : found.subList(offset, Math.min(found.size(), offset + limit))) {
            page.add(result);
        }
        JsonObject r = CloudPlatform.ok();
        r.add("evaluation-results", page);
        return r;
    }

    private static JsonObject cities() {
        JsonArray provinces = new JsonArray();
        for (String[] row : CITIES) {
            JsonObject province = new JsonObject();
            province.addProperty("province", row[0]);
            JsonArray cities = new JsonArray();
            for (int i = 1; i + 1 < row.length; i += 2) {
                JsonObject city = new JsonObject();
                city.addProperty("name", row[i]);
                city.addProperty("cityid", row[i + 1]);
                cities.add(city);
            }
            province.add("cities", cities);
            provinces.add(province);
        }
        JsonObject r = CloudPlatform.ok();
        r.add("cityList", provinces);
        return r;
    }

    /** The plans of the city (all cities when empty) whose community or layout holds the query. */
    private static JsonObject floorPlans(String cityId, String query) {
        JsonArray plans = new JsonArray();
        for (String[] row : FLOOR_PLANS) {
            if ((!cityId.isEmpty() && !cityId.equals(row[2]))
                    || (!query.isEmpty() && !(row[1] + " " + row[3]).toLowerCase().contains(query.toLowerCase()))) {
                continue;
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("obsPlanId", row[0]);
            plan.addProperty("commName", row[1]);
            plan.addProperty("planCity", row[2]);
            plan.addProperty("specName", row[3]);
            plan.addProperty("area", row[4]);
            plan.addProperty("srcArea", row[4]);
            plan.addProperty("name", row[1] + " " + row[3]);
            plans.add(plan);
        }
        JsonObject r = CloudPlatform.ok();
        r.add("floorPlanList", plans);
        return r;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
