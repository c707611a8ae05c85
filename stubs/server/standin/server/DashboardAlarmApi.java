package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * Alarm limits of a patient's dashboard widgets (the minimum dashboard configuration step 3 needs): one
 * block per widget the patient has (patient_items), with a Warning (label3 1) and a Critical (label3 2) limit;
 * "alarms" rows: patient_id, widget_id, widget_template_id, label3_id, breach_value, breach_condition,
 * action_message.
 */
final class DashboardAlarmApi {
    private DashboardAlarmApi() {
    }

    static void seed(Store s) {
        s.insert("alarms", obj("patient_id", 5, "widget_id", 1, "widget_template_id", 1, "label3_id", 1,
                "breach_value", "140", "breach_condition", ">", "action_message", "Call the patient"));
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/dashboard_alarm", req -> {
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            String item = PatientApi.text(req.param("dashboards_item_id"));
            String widgetId = PatientApi.text(req.param("monitering_id"));
            List<Map<String, Object>> roots = new ArrayList<>();
            for (Map<String, Object> chosen : s.where("patient_items", "patient_id", patientId)) {
                if ((!item.isEmpty() && !Store.same(chosen.get("dashboards_item_id"), item))
                        || (!widgetId.isEmpty() && !Store.same(chosen.get("widget_id"), widgetId))) {
                    continue;
                }
                Map<String, Object> w = s.find("widgets", "id", chosen.get("widget_id"));
                List<Map<String, Object>> levels = new ArrayList<>();
                for (int level = 1; level <= 2; level++) {
                    Map<String, Object> alarm = alarm(s, patientId, w.get("id"), level);
                    levels.add(obj("label3_id", String.valueOf(level),
                            "breach_value", alarm == null ? "" : alarm.get("breach_value"),
                            "breach_condition", alarm == null ? "" : alarm.get("breach_condition"),
                            "action_message", alarm == null ? "" : alarm.get("action_message")));
                }
                roots.add(obj("parent_id", String.valueOf(w.get("id")), "parent_name", w.get("name"),
                        "child", Arrays.asList(obj("id", String.valueOf(w.get("id")),
                                "label_name", "Warning and critical limits", "thirdLevel", levels))));
            }
            return obj("rootLevel", roots);
        });

        r.on("POST", "rallatraRest/api/partner/dashboard_alarm", req -> {
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            Map<String, Object> w = s.find("widgets", "id", req.require("widget_template_id"));
            if (w == null) {
                throw new HttpError(404, "Widget not found");
            }
            String[] breach = PatientApi.text(req.param("breach")).split("\\|", -1);
            String[] condition = PatientApi.text(req.param("breach_condition")).split("\\|", -1);
            String[] action = PatientApi.text(req.param("action")).split("\\|", -1);
            String[] labels = PatientApi.text(req.param("label3_id")).split("\\|", -1);
            for (String value : breach) {
                if (!value.trim().isEmpty() && !value.trim().matches("-?\\d+(\\.\\d+)?")) {
                    throw new HttpError(400, "Breach value must be a number: " + value);
                }
            }
            synchronized (s) {
                s.delete("alarms", row -> Store.same(row.get("patient_id"), patientId)
                        && Store.same(row.get("widget_template_id"), w.get("id")));
                for (int i = 0; i < breach.length; i++) {
                    if (breach[i].trim().isEmpty()) {
                        continue;
                    }
                    s.insert("alarms", obj("patient_id", patientId, "widget_id", w.get("id"), "widget_template_id",
                            w.get("id"), "label3_id", i < labels.length && !labels[i].isEmpty() ? labels[i] : String.valueOf(i + 1),
                            "breach_value", breach[i].trim(), "breach_condition", i < condition.length ? condition[i] : "",
                            "action_message", i < action.length ? action[i] : ""));
                }
            }
            return Json.message("Alarm limits saved");
        });
    }

    private static Map<String, Object> alarm(Store s, Object patientId, Object widgetId, int level) {
        List<Map<String, Object>> rows = s.where("alarms", row -> Store.same(row.get("patient_id"), patientId)
                && Store.same(row.get("widget_template_id"), widgetId) && Store.same(row.get("label3_id"), level));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
