package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/** Reference data: countries, their states, the states' cities. */
final class ReferenceApi {
    private ReferenceApi() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/rallatra/country", req -> obj("country", values(s.table("country"))));
        r.on("GET", "rallatraRest/api/rallatra/state/country_id/{id}",
                req -> obj("state", values(s.where("state", "country_id", req.path("id")))));
        r.on("GET", "rallatraRest/api/rallatra/city/state_id/{id}",
                req -> obj("city", values(s.where("city", "state_id", req.path("id")))));
    }

    /** Each row as the pickers read it: id and value. */
    private static List<Map<String, Object>> values(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(obj("id", row.get("id"), "value", row.get("value")));
        }
        return list;
    }
}
