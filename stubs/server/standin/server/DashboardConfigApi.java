/*
 * Registers the dashboard-configuration handlers on the Router, all working on one shared Store
 * that seed fills with fixed rows. The step-1 and step-2 save handlers check every posted key
 * against the stored rows before they take the Store's lock, so one bad key rejects the whole
 * request with 400 and nothing is written. Step-1 saving switches existing patient_items rows in
 * place and adds only the missing ones that are switched on. Step-2 saving deletes and rebuilds
 * the patient's step2_config and patient_diseases rows. Cloning runs its checks and copies under
 * the lock, and answers 409 when the target patient is already configured.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.Json.obj;

/**
 * Configuring a patient's dashboard. Step 1: the top-level things of DashboardApi's catalogue (dash_widgets, grouped
 * by dashboard_items 1 vitals, 2 symptoms, 3 tests, 4 investigations, 5 diet) a patient's dashboard shows, switched
 * by checked_status in the patient_items rows the dashboard reads. Step 3 is DashboardApi's dashboard_alarm.
 * Step 2: conditions (rootname) with their levels
 * (step2_labels: id, rootname, name, type 0 items to switch on or 1 plans to pick one of, frequency) and the
 * levels' items (step2_items: id, label1_id, name, value = a plan's text), chosen ones stored as step2_config
 * (doctor_id, patient_id, level2_id, label1_id, frequency_value); the conditions of the chosen items become the
 * patient's patient_diseases (DashboardApi's disease list; a condition's disease_id is its first level's id). A patient
 * is configured when a patient_items row is switched on; cloning copies patient_items, step2_config, alarms and
 * patient_diseases to a patient without any.
 */
final class DashboardConfigApi {
    private static final Pattern STEP1_KEY = Pattern.compile("(\\d+)_(\\d+)");
    private static final Pattern STEP2_KEY = Pattern.compile("(\\d+)_(\\d+)_(.*)");

    private DashboardConfigApi() {
    }

    static void seed(Store s) {
        String[] items = {"Vitals", "Symptoms", "Tests", "Investigations", "Diet"};
        for (int item = 0; item < items.length; item++) {
            s.insert("dashboard_items", obj("id", item + 1, "name", items[item]));
        }
        label(s, 10, "Diabetes", "Sugar monitoring", 0, true, 101, "Fasting sugar", 102, "Post-meal sugar");
        label(s, 11, "Diabetes", "Diet plan", 1, false, 111, "1200 kcal plan", 112, "1500 kcal plan",
                113, "1800 kcal plan", 114, "2000 kcal plan", 115, "Low salt plan", 116, "Low carb plan",
                117, "High protein plan");
        label(s, 20, "Hypertension", "Pressure monitoring", 0, true, 201, "Morning pressure", 202, "Evening pressure");
        // Ravi Kumar's conditions (his dashboard's things are DashboardApi's seed): fasting sugar daily, the low salt plan
        s.insert("step2_config", obj("doctor_id", 1, "patient_id", 5, "level2_id", 101, "label1_id", 10,
                "frequency_value", "Daily"));
        s.insert("step2_config", obj("doctor_id", 1, "patient_id", 5, "level2_id", 115, "label1_id", 11,
                "frequency_value", ""));
    }

    /** A step-2 level with its items, given as id, name pairs; a plan's text is made from its name. */
    private static void label(Store s, int id, String root, String name, int type, boolean frequency, Object... items) {
        s.insert("step2_labels", obj("id", id, "rootname", root, "name", name, "type", type, "frequency", frequency));
        for (int i = 0; i + 1 < items.length; i += 2) {
            s.insert("step2_items", obj("id", items[i], "label1_id", id, "name", items[i + 1], "value", type == 1
                    ? "<h3>" + items[i + 1] + "</h3><p>Meals and portions of the " + items[i + 1] + ", for four weeks.</p>"
                    : ""));
        }
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/manage_patient_dashboard", req -> {
            String doctorId = req.require("doctor_id");
            String patientId = PatientApi.text(req.param("patient_id")).trim();
            String name = PatientApi.text(req.param("patient_name")).trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : patientsOf(s, doctorId)) {
                String fullName = AppointmentApi.name(p);
                if ((patientId.isEmpty() || Store.same(p.get("id"), patientId))
                        && fullName.toLowerCase(Locale.ROOT).contains(name)) {
                    list.add(obj("id", String.valueOf(p.get("id")), "name", fullName, "profile_pic", p.get("profile_pic"),
                            "is_configured", configured(s, p.get("id")) ? "1" : "0"));
                }
            }
            return obj("manage_patient_dashboard", list);
        });

        r.on("GET", "rallatraRest/api/partner/step1_patient_dashboard", req -> {
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : s.table("dashboard_items")) {
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Map<String, Object> w : s.where("dash_widgets", c -> Store.same(c.get("item"), item.get("id"))
                        && Store.same(c.get("parent"), 0))) {
                    boolean on = !s.where("patient_items", row -> Store.same(row.get("patient_id"), patientId)
                            && Store.same(row.get("widget_id"), w.get("id")) && "1".equals(row.get("checked_status"))).isEmpty();
                    subs.add(obj("sub_widget_id", w.get("id"), "sub_widget_name", w.get("name"),
                            "checked_state", on ? "1" : "0"));
                }
                list.add(obj("parent_widget_id", item.get("id"), "parent_widget_name", item.get("name"), "sub_widget", subs));
            }
            return obj("patient_dashbaord_step1", list);
        });

        r.on("POST", "rallatraRest/api/partner/step1_patient_dashboard", req -> {
            req.require("doctor_id");
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            List<Object> on = new ArrayList<>();
            for (Map.Entry<String, String> e : req.params().entrySet()) {
                Matcher key = STEP1_KEY.matcher(e.getKey());
                if (key.matches() && "1".equals(e.getValue())) {
                    Map<String, Object> w = s.find("dash_widgets", "id", key.group(1));
                    if (w == null || !Store.same(w.get("item"), key.group(2)) || !Store.same(w.get("parent"), 0)) {
                        throw new HttpError(400, "Unknown widget " + e.getKey());
                    }
                    on.add(w.get("id"));
                }
            }
            if (on.isEmpty()) {
                throw new HttpError(400, "Please switch on at least one widget");
            }
            synchronized (s) {
                // switches the rows the dashboard reads, keeping their frequency, quantity and date
                for (Map<String, Object> w : s.where("dash_widgets", "parent", 0)) {
                    List<Map<String, Object>> rows = s.where("patient_items", row -> Store.same(row.get("patient_id"), patientId)
                            && Store.same(row.get("widget_id"), w.get("id")));
                    if (!rows.isEmpty()) {
                        rows.get(0).put("checked_status", on.contains(w.get("id")) ? "1" : "0");
                    } else if (on.contains(w.get("id"))) {
                        s.insert("patient_items", obj("patient_id", patientId, "dashboards_item_id", w.get("item"), "widget_id",
                                w.get("id"), "checked_status", "1", "frequency_value", "-1", "quantity_value", "-1", "date", ""));
                    }
                }
            }
            return Json.message("Dashboard widgets saved");
        });

        r.on("GET", "rallatraRest/api/partner/step2_patient_dashboard", req -> {
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            Map<String, List<Map<String, Object>>> roots = new LinkedHashMap<>();
            for (Map<String, Object> label : s.table("step2_labels")) {
                boolean frequency = (Boolean) label.get("frequency");
                String frequencyValue = frequency ? "Daily" : "";
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> item : s.where("step2_items", "label1_id", label.get("id"))) {
                    Map<String, Object> chosen = chosen(s, patientId, item.get("id"));
                    if (chosen != null && frequency) {
                        frequencyValue = String.valueOf(chosen.get("frequency_value"));
                    }
                    items.add(obj("level2_disease_id", String.valueOf(item.get("id")), "level2_disease_name", item.get("name"),
                            "checked_state", chosen != null ? "1" : "0", "level2_disease_value", item.get("value")));
                }
                roots.computeIfAbsent((String) label.get("rootname"), k -> new ArrayList<>()).add(obj("0", items,
                        "ChildLevel", label.get("name"), "parent_id", label.get("rootname"), "frequency", frequency,
                        "frequency_value", frequencyValue, "type", label.get("type"),
                        "label1_disease_id", String.valueOf(label.get("id"))));
            }
            List<Map<String, Object>> rootLevel = new ArrayList<>();
            roots.forEach((name, labels) -> rootLevel.add(obj("rootname", name, "ChildLevel1", labels)));
            return obj("patient_dashbaord_step2", obj("rootLevel", rootLevel));
        });

        r.on("POST", "rallatraRest/api/partner/step2_patient_dashboard", req -> {
            String doctorId = req.require("doctor_id");
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : req.params().entrySet()) {
                Matcher key = STEP2_KEY.matcher(e.getKey());
                if (key.matches() && "1".equals(e.getValue())) {
                    Map<String, Object> item = s.find("step2_items", "id", key.group(1));
                    if (item == null || !Store.same(item.get("label1_id"), key.group(2))) {
                        throw new HttpError(400, "Unknown item " + e.getKey());
                    }
                    rows.add(obj("doctor_id", doctorId, "patient_id", patientId, "level2_id", item.get("id"),
                            "label1_id", item.get("label1_id"), "frequency_value", key.group(3)));
                }
            }
            synchronized (s) {
                s.delete("step2_config", "patient_id", patientId);
                s.delete("patient_diseases", "patient_id", patientId);
                for (Map<String, Object> row : rows) {
                    s.insert("step2_config", row);
                    Object root = s.find("step2_labels", "id", row.get("label1_id")).get("rootname");
                    Map<String, Object> condition = s.find("step2_labels", "rootname", root);
                    if (s.where("patient_diseases", d -> Store.same(d.get("patient_id"), patientId)
                            && Store.same(d.get("disease_id"), condition.get("id"))).isEmpty()) {
                        s.insert("patient_diseases", obj("patient_id", patientId, "disease_id", condition.get("id"),
                                "disease_name", root, "doctor_id", doctorId));
                    }
                }
            }
            return Json.message("Dashboard conditions saved");
        });

        r.on("POST", "rallatraRest/api/partner/clone_dashboard", req -> {
            String doctorId = req.require("doctor_id");
            Object from = PatientApi.patient(s, req.require("from")).get("id");
            Map<String, Object> to = PatientApi.patient(s, req.require("to"));
            synchronized (s) {
                if (!configured(s, from)) {
                    throw new HttpError(400, "This patient has no dashboard to clone");
                }
                if (configured(s, to.get("id"))) {
                    throw new HttpError(409, AppointmentApi.name(to) + " already has a dashboard");
                }
                for (String table : new String[]{"patient_items", "step2_config", "alarms", "patient_diseases"}) {
                    s.delete(table, "patient_id", to.get("id")); // its rows, all switched off, give way to the copies
                    for (Map<String, Object> row : s.where(table, "patient_id", from)) {
                        Map<String, Object> copy = new LinkedHashMap<>(row);
                        copy.remove("id");
                        copy.put("patient_id", to.get("id"));
                        if (copy.containsKey("doctor_id")) {
                            copy.put("doctor_id", doctorId);
                        }
                        s.insert(table, copy);
                    }
                }
            }
            Notices.add(s, to.get("id"), Notices.OTHER, "Your dashboard was set up");
            return Json.message("Dashboard cloned to " + AppointmentApi.name(to));
        });
    }

    /** The patients of a partner or doctor. */
    static List<Map<String, Object>> patientsOf(Store s, Object doctorId) {
        List<Map<String, Object>> patients = new ArrayList<>();
        for (String table : new String[]{"partner_patients", "doctor_patients"}) {
            for (Map<String, Object> link : s.where(table, table.equals("partner_patients") ? "partner_id" : "doctor_id",
                    doctorId)) {
                Map<String, Object> p = s.find("users", "id", link.get("patient_id"));
                if (!patients.contains(p)) {
                    patients.add(p);
                }
            }
        }
        return patients;
    }

    static boolean configured(Store s, Object patientId) {
        return !s.where("patient_items", row -> Store.same(row.get("patient_id"), patientId)
                && "1".equals(row.get("checked_status"))).isEmpty();
    }

    private static Map<String, Object> chosen(Store s, Object patientId, Object itemId) {
        List<Map<String, Object>> rows = s.where("step2_config", row -> Store.same(row.get("patient_id"), patientId)
                && Store.same(row.get("level2_id"), itemId));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
