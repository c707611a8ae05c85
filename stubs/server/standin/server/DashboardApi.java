package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * A patient's disease dashboard. The catalogue: dashboard items 1 vitals, 2 symptoms, 3 tests (a test's
 * children carry the readings), 4 investigations, 5 diet; each monitored thing is a row of dash_widgets
 * with its template fields in dash_fields. A patient's choices live in patient_items, readings in
 * dashboard_entries, symptom days in symptom_entries, alarm limits in alarms (per patient and field).
 */
final class DashboardApi {
    private static final String API = "rallatraRest/api/";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** How the app writes a picked date and time. */
    private static final DateTimeFormatter PICKED = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd-MM-yyyy hh:mm a").toFormatter(Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final List<String> FREQUENCIES = Arrays.asList("Select", "Daily", "Weekly", "Monthly");
    private static final List<String> QUANTITIES = Arrays.asList("Select", "1", "2", "3");

    private DashboardApi() {
    }

    static void seed(Store s) {
        widget(s, 1, 1, 0, "Blood Pressure", "mmHg");
        field(s, 1, "bp_systolic", "Systolic", "text", true, true);
        field(s, 1, "bp_diastolic", "Diastolic", "text", true, true);
        field(s, 1, "bp_medicated", "Medicine taken today", "radio", false, false);
        field(s, 1, "bp_measured_at", "Measured at", "date", false, false);
        field(s, 1, "bp_printout", "Device printout", "file", false, false);
        widget(s, 2, 1, 0, "Blood Sugar", "mg/dL");
        field(s, 2, "sugar_fasting", "Fasting sugar", "text", true, true);
        field(s, 2, "sugar_measured_at", "Measured at", "date", false, false);
        widget(s, 3, 1, 0, "Weight", "kg");
        field(s, 3, "weight_kg", "Weight", "text", true, true);
        String[] symptoms = {"Headache", "Fatigue", "Breathlessness"};
        for (int i = 0; i < symptoms.length; i++) {
            widget(s, 11 + i, 2, 0, symptoms[i], "days");
            field(s, 11 + i, "symptom_" + (11 + i) + "_days", "Days present", "count", false, true);
        }
        widget(s, 21, 3, 0, "Lipid Profile", "");
        widget(s, 211, 3, 21, "LDL Cholesterol", "mg/dL");
        field(s, 211, "ldl_result", "LDL", "text", true, true);
        field(s, 211, "ldl_tested_on", "Tested on", "date", false, false);
        widget(s, 212, 3, 21, "HDL Cholesterol", "mg/dL");
        field(s, 212, "hdl_result", "HDL", "text", true, true);
        field(s, 212, "hdl_tested_on", "Tested on", "date", false, false);
        widget(s, 22, 3, 0, "Kidney Function", "");
        widget(s, 221, 3, 22, "Creatinine", "mg/dL");
        field(s, 221, "creatinine_result", "Creatinine", "text", true, true);
        widget(s, 31, 4, 0, "Chest X-Ray", "");
        field(s, 31, "xray_report", "X-ray report", "file", true, false);
        field(s, 31, "xray_taken_on", "Taken on", "date", false, false);
        widget(s, 32, 4, 0, "ECG", "");
        field(s, 32, "ecg_report", "ECG report", "file", true, false);
        diet(s, 41, "Oats porridge", 150, 5, 160, "Without Salt", "Veg");
        diet(s, 42, "Grilled chicken salad", 320, 30, 450, "With Salt", "Non-Veg");
        diet(s, 43, "Dal and brown rice", 400, 14, 350, "With Salt", "Veg");
        diet(s, 44, "Steamed fish and greens", 280, 26, 600, "Without Salt", "Non-Veg");

        s.insert("patient_diseases", obj("patient_id", 5, "disease_id", 1, "disease_name", "Type 2 Diabetes", "doctor_id", 2));
        s.insert("patient_diseases", obj("patient_id", 5, "disease_id", 2, "disease_name", "Hypertension", "doctor_id", 2));
        s.insert("patient_diseases", obj("patient_id", 6, "disease_id", 3, "disease_name", "Asthma", "doctor_id", 2));

        choose(s, 5, 1, "Daily", "2", "");
        choose(s, 5, 2, "Daily", "1", "");
        choose(s, 5, 11, "-1", "-1", "");
        choose(s, 5, 12, "-1", "-1", "");
        choose(s, 5, 21, "Monthly", "1", "");
        choose(s, 5, 31, "-1", "-1", LocalDate.now().plusDays(10).format(DAY));
        choose(s, 5, 41, "-1", "-1", "");

        LocalDateTime now = LocalDateTime.now().withNano(0);
        reading(s, 5, 1, now.minusDays(20), "bp_systolic", "128", "bp_diastolic", "82");
        reading(s, 5, 1, now.minusDays(3), "bp_systolic", "132", "bp_diastolic", "85");
        reading(s, 5, 1, now.minusDays(1), "bp_systolic", "150", "bp_diastolic", "95", "bp_medicated", "1");
        reading(s, 5, 2, now.minusDays(2), "sugar_fasting", "110");
        reading(s, 5, 211, now.minusDays(10), "ldl_result", "160");
        reading(s, 5, 212, now.minusDays(10), "hdl_result", "45");
        Map<String, Object> png = reading(s, 5, 31, now.minusDays(4), "xray_report", "xray.png");
        report(png, "xray_report", "xray.png", "image/png", Files.png(0x90a4ae));
        Map<String, Object> pdf = reading(s, 5, 31, now.minusDays(2), "xray_report", "xray-findings.pdf");
        report(pdf, "xray_report", "xray-findings.pdf", "application/pdf", pdf("Chest X-ray: no active disease."));

        alarm(s, 5, 1, "bp_systolic", "140", ">", "Call the clinic");
        alarm(s, 5, 21, "ldl_result", "130", ">", "Review the statin dose");
        alarm(s, 5, 11, "symptom_11_days", "3", ">=", "Arrange a review");
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 3; i++) {
            s.insert("symptom_entries", obj("patient_id", 5, "symptoms_id", 11, "date", today.minusDays(i).toString(), "value", "1"));
        }
        s.insert("symptom_entries", obj("patient_id", 5, "symptoms_id", 12, "date", today.minusDays(1).toString(), "value", "2"));
    }

    static void register(Router r, Store s) {
        r.on("GET", API + "partner/diseasedashboard", req -> {
            String patientId = patient(s, req);
            String partnerId = req.param("partner_id");
            if (partnerId != null && s.where("partner_patients", row -> Store.same(row.get("partner_id"), partnerId)
                    && Store.same(row.get("patient_id"), patientId)).isEmpty()) {
                throw new HttpError(403, "This patient is not linked to you");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : s.where("patient_diseases", "patient_id", patientId)) {
                list.add(obj("disease_id", d.get("disease_id"), "disease_name", d.get("disease_name"),
                        "doctor_id", String.valueOf(d.get("doctor_id")), "patient_id", patientId));
            }
            return obj("disease", list);
        });

        r.on("GET", API + "patient/vital_list", req -> {
            String patientId = patient(s, req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> w : chosen(s, patientId, 1)) {
                Map<String, Object> last = last(s, patientId, w.get("id"));
                list.add(obj("id", str(w.get("id")), "name", w.get("name"), "last_value", lastValue(s, w, last),
                        "alarm", flag(!alarms(s, patientId, last).isEmpty())));
            }
            return obj("VitalList", list);
        });

        r.on("GET", API + "patient/tests", req -> {
            String patientId = patient(s, req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> w : chosen(s, patientId, 3)) {
                list.add(obj("id", str(w.get("id")), "name", w.get("name")));
            }
            return obj("testList", list);
        });

        r.on("GET", API + "patient/tests_list", req -> {
            String patientId = patient(s, req);
            String testId = req.require("test_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.where("dash_widgets", "parent", testId)) {
                Map<String, Object> last = last(s, patientId, c.get("id"));
                list.add(obj("id", str(c.get("id")), "name", c.get("name"), "value", lastValue(s, c, last),
                        "alarm", flag(!alarms(s, patientId, last).isEmpty())));
            }
            return obj("testDetailList", list);
        });

        r.on("GET", API + "patient/investigation", req -> {
            String patientId = patient(s, req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> w : chosen(s, patientId, 4)) {
                list.add(obj("id", str(w.get("id")), "name", w.get("name")));
            }
            return obj("investigationList", list);
        });

        r.on("GET", API + "patient/symptoms", req -> {
            String patientId = patient(s, req);
            LocalDateTime from = since(req.param("filter"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> w : chosen(s, patientId, 2)) {
                List<Map<String, Object>> days = s.where("symptom_entries", e -> Store.same(e.get("patient_id"), patientId)
                        && Store.same(e.get("symptoms_id"), w.get("id"))
                        && !LocalDate.parse(str(e.get("date"))).atTime(23, 59).isBefore(from));
                days.sort((a, b) -> str(a.get("date")).compareTo(str(b.get("date"))));
                long present = days.stream().filter(e -> "1".equals(e.get("value"))).count();
                boolean alarm = false;
                for (Map<String, Object> a : s.where("alarms", a -> Store.same(a.get("patient_id"), patientId)
                        && Store.same(a.get("field"), "symptom_" + w.get("id") + "_days"))) {
                    alarm |= breaches(String.valueOf(present), a);
                }
                list.add(obj("id", str(w.get("id")), "name", w.get("name"),
                        "type", days.isEmpty() ? "0" : str(days.get(days.size() - 1).get("value")), "alarm", flag(alarm)));
            }
            return obj("symptomsList", list);
        });

        r.on("GET", API + "patient/symptoms_list", req -> {
            String patientId = patient(s, req);
            String symptomId = req.require("symptoms_id");
            String month = String.format("%s-%02d-", req.require("year"), Integer.parseInt(req.require("month")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : s.where("symptom_entries", e -> Store.same(e.get("patient_id"), patientId)
                    && Store.same(e.get("symptoms_id"), symptomId) && str(e.get("date")).startsWith(month))) {
                list.add(obj("id", str(e.get("id")), "date", e.get("date"), "type", e.get("value")));
            }
            return obj("symptomsDetailList", list);
        });

        r.on("POST", API + "patient/symptoms_list", req -> {
            String patientId = patient(s, req);
            Map<String, Object> symptom = widgetOf(s, req.require("symptoms_id"), 2);
            String value = req.require("value");
            if (!"1".equals(value) && !"2".equals(value)) {
                throw new HttpError(400, "Choose whether the symptom was present");
            }
            LocalDate day;
            try {
                day = LocalDate.parse(req.require("date"));
            } catch (DateTimeParseException e) {
                throw new HttpError(400, "date must be yyyy-MM-dd");
            }
            if (day.isAfter(LocalDate.now())) {
                throw new HttpError(400, "A symptom can't be recorded for a day still to come");
            }
            synchronized (s) {
                s.delete("symptom_entries", e -> Store.same(e.get("patient_id"), patientId)
                        && Store.same(e.get("symptoms_id"), symptom.get("id")) && Store.same(e.get("date"), day));
                s.insert("symptom_entries", obj("patient_id", Integer.valueOf(patientId), "symptoms_id", symptom.get("id"),
                        "date", day.toString(), "value", value));
            }
            return Json.message(symptom.get("name") + " recorded for " + day);
        });

        r.on("GET", API + "patient/diet_plan", req -> {
            String patientId = patient(s, req);
            StringBuilder html = new StringBuilder();
            for (Map<String, Object> w : chosen(s, patientId, 5)) {
                html.append("<tr><td>").append(w.get("name")).append("</td><td>").append(w.get("calories"))
                        .append("</td><td>").append(w.get("proteins")).append("</td><td>").append(w.get("potassium"))
                        .append("</td><td>").append(w.get("salt")).append("</td><td>").append(w.get("diet_type")).append("</td></tr>");
            }
            return obj("diet_html", html.length() == 0 ? "<p>No diet plan has been chosen yet.</p>"
                    : "<table><tr><th>Meal</th><th>Calories</th><th>Protein (g)</th><th>Potassium (mg)</th><th>Salt</th>"
                    + "<th>Type</th></tr>" + html + "</table>");
        });

        r.on("GET", API + "patient/add_edit_dashboard", req -> {
            String patientId = patient(s, req);
            String item = req.require("dashboards_item_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> w : s.where("dash_widgets", w -> Store.same(w.get("item"), item) && Store.same(w.get("parent"), 0))) {
                if ("5".equals(item) && !dietFits(req, w)) {
                    continue;
                }
                Map<String, Object> chosen = choice(s, patientId, w.get("id"));
                rows.add(obj("id", str(w.get("id")), "monitoring_id", str(w.get("id")),
                        "value", "5".equals(item) ? w.get("name") + " (" + w.get("calories") + " kcal, " + w.get("proteins")
                                + " g protein, " + w.get("potassium") + " mg potassium, " + w.get("salt") + ", " + w.get("diet_type") + ")"
                                : w.get("name"),
                        "frequency_value", chosen == null ? "Select" : orSelect(chosen.get("frequency_value")),
                        "quantity_value", chosen == null ? "Select" : orSelect(chosen.get("quantity_value")),
                        "checked_status", flag(chosen != null && "1".equals(chosen.get("checked_status"))),
                        "date", chosen == null ? "" : chosen.get("date")));
            }
            Map<String, Object> reply = obj("dashboard_monitoring", rows);
            if ("1".equals(item) || "3".equals(item)) {
                reply.put("dashboard_frequency", values(FREQUENCIES));
                reply.put("dashboard_quantity", values(QUANTITIES));
            }
            return reply;
        });

        r.on("POST", API + "patient/add_edit_dashboard", req -> {
            String patientId = patient(s, req);
            String item = req.require("dashboards_item_id");
            List<String[]> saves = new ArrayList<>();
            for (String line : req.params("save_dashboard[]")) {
                String[] p = line.split("\\|", -1);
                Map<String, Object> w = widgetOf(s, p[0], Integer.parseInt(item));
                if (p.length != 4) {
                    throw new HttpError(400, "Malformed entry for " + w.get("name"));
                }
                if (("1".equals(item) || "3".equals(item)) && "1".equals(p[1]) && "-1".equals(p[2])) {
                    throw new HttpError(400, "Choose how often to check " + w.get("name"));
                }
                saves.add(p);
            }
            synchronized (s) {
                for (String[] p : saves) {
                    if ("5".equals(item) && "1".equals(p[1])) {
                        for (Map<String, Object> other : s.where("patient_items", row -> Store.same(row.get("patient_id"), patientId)
                                && Store.same(row.get("dashboards_item_id"), 5))) {
                            other.put("checked_status", "0");
                        }
                    }
                    s.delete("patient_items", row -> Store.same(row.get("patient_id"), patientId) && Store.same(row.get("widget_id"), p[0]));
                    s.insert("patient_items", obj("patient_id", Integer.valueOf(patientId), "dashboards_item_id", Integer.valueOf(item),
                            "widget_id", Integer.valueOf(p[0]), "checked_status", "1".equals(p[1]) ? "1" : "0",
                            "frequency_value", p[2], "quantity_value", "4".equals(item) ? "-1" : p[3],
                            "date", "4".equals(item) && !"null".equals(p[3]) && !"-1".equals(p[3]) ? p[3] : ""));
                }
            }
            return Json.message("Dashboard saved");
        });

        r.on("GET", API + "partner/display_dashboard_page", req -> {
            String patientId = patient(s, req);
            String item = req.require("dashboards_item_id");
            Map<String, Object> w = widgetOf(s, req.require("widget_id"), Integer.parseInt(item));
            Map<String, Object> target = "3".equals(item) ? widgetOf(s, req.require("test_child_id"), 3) : w;
            LocalDateTime from = since(req.param("filter"));
            List<Map<String, Object>> entries = s.where("dashboard_entries", e -> Store.same(e.get("patient_id"), patientId)
                    && Store.same(e.get("widget_id"), target.get("id")));
            entries.sort((a, b) -> str(a.get("report_date")).compareTo(str(b.get("report_date"))));
            Map<String, Object> last = entries.isEmpty() ? null : entries.get(entries.size() - 1);

            List<Map<String, Object>> template = new ArrayList<>();
            List<Map<String, Object>> listView = new ArrayList<>();
            List<Map<String, Object>> alarmDetails = new ArrayList<>();
            for (Map<String, Object> f : fields(s, target.get("id"))) {
                boolean chart = "1".equals(f.get("chart"));
                template.add(obj("field_name", f.get("field_name"), "template_label", f.get("label"), "field_type", f.get("type"),
                        "field_order", f.get("id"), "field_default_value", "", "field_placeholder", f.get("label"),
                        "field_class", "form-control", "alarm_flag", chart ? 1 : 0, "chart_flag", flag(chart),
                        "option_value", "radio".equals(f.get("type")) ? Arrays.asList("Yes", "No") : "",
                        "field_required", f.get("required")));
                if ("date".equals(f.get("type")) || ("4".equals(item) && !"file".equals(f.get("type")))) {
                    continue;
                }
                List<Map<String, Object>> shown = new ArrayList<>();
                for (Map<String, Object> e : entries) {
                    String value = values(e).get(str(f.get("field_name")));
                    if (value == null || LocalDateTime.parse(str(e.get("report_date")), STAMP).isBefore(from)) {
                        continue;
                    }
                    List<Map<String, Object>> hit = alarms(s, patientId, e, f);
                    String file = files(e).get(str(f.get("field_name")));
                    shown.add(obj("entry_type", f.get("type"), "label_name", f.get("label"),
                            "entry_val", "radio".equals(f.get("type")) ? ("1".equals(value) ? "Yes" : "No") : value,
                            "entry_file", file == null ? "" : Files.url(file), "report_date", e.get("report_date"),
                            "unit", target.get("unit"), "alarm", hit.isEmpty() ? "no" : "yes"));
                    for (Map<String, Object> a : hit) {
                        alarmDetails.add(obj("label_name", f.get("label") + " on " + e.get("report_date"), "breach_value", value,
                                "breach_condition", a.get("breach_condition") + " " + a.get("breach_value"),
                                "action_message", a.get("action_message")));
                    }
                }
                listView.add(obj("label_name", f.get("label"), "chart_flag", chart ? "0" : "1", "dashboard_fields", shown));
            }
            Map<String, Object> chosen = choice(s, patientId, w.get("id"));
            String due;
            if ("4".equals(item)) {
                due = chosen == null || "".equals(chosen.get("date")) ? "Not scheduled" : str(chosen.get("date"));
            } else {
                LocalDate base = last == null ? LocalDate.now() : LocalDateTime.parse(str(last.get("report_date")), STAMP).toLocalDate();
                String every = chosen == null ? "" : str(chosen.get("frequency_value"));
                due = (last == null ? base : "Weekly".equals(every) ? base.plusWeeks(1)
                        : "Monthly".equals(every) ? base.plusMonths(1) : base.plusDays(1)).toString();
            }
            return obj("due_date", due, "check_date ", last == null ? "" : last.get("report_date"),
                    "template_details", template, "list_view", listView, "alarm_details", alarmDetails);
        });

        r.on("POST", API + "partner/display_dashboard_page", req -> {
            String patientId = patient(s, req);
            String item = req.require("dashboards_item_id");
            Map<String, Object> w = widgetOf(s, req.require("widget_id"), Integer.parseInt(item));
            Map<String, Object> target = w;
            if ("3".equals(item)) {
                target = null;
                for (Map<String, Object> c : s.where("dash_widgets", "parent", w.get("id"))) {
                    for (Map<String, Object> f : fields(s, c.get("id"))) {
                        if (req.param(str(f.get("field_name"))) != null || req.file(str(f.get("field_name"))) != null) {
                            target = c;
                        }
                    }
                }
                if (target == null) {
                    throw new HttpError(400, "No result was entered");
                }
            }
            Map<String, String> values = new LinkedHashMap<>();
            Map<String, Upload> uploads = new LinkedHashMap<>();
            LocalDateTime reportDate = LocalDateTime.now().withNano(0);
            for (Map<String, Object> f : fields(s, target.get("id"))) {
                String name = str(f.get("field_name"));
                Upload upload = req.file(name);
                String value = upload != null ? upload.filename.substring(upload.filename.lastIndexOf('/') + 1) : req.param(name);
                if (value == null || value.trim().isEmpty()) {
                    if ("1".equals(f.get("required"))) {
                        throw new HttpError(400, f.get("label") + " is required");
                    }
                    continue;
                }
                if ("1".equals(f.get("chart"))) {
                    number(value, f.get("label") + " must be a number");
                } else if ("date".equals(f.get("type"))) {
                    try {
                        reportDate = LocalDateTime.parse(value, PICKED);
                    } catch (DateTimeParseException e) {
                        throw new HttpError(400, f.get("label") + " is not a date and time");
                    }
                }
                values.put(name, value);
                if (upload != null) {
                    uploads.put(name, upload);
                }
            }
            Map<String, Object> entry = reading(s, Integer.valueOf(patientId), target.get("id"), reportDate);
            entry.put("values", values);
            for (Map.Entry<String, Upload> u : uploads.entrySet()) {
                report(entry, u.getKey(), values.get(u.getKey()), u.getValue().contentType, u.getValue().bytes);
            }
            Notices.add(s, Integer.valueOf(patientId), Notices.OTHER, "A new " + target.get("name") + " reading was recorded");
            return Json.message(target.get("name") + " reading saved");
        });

        r.on("GET", API + "partner/dashboard_alarm", req -> {
            String patientId = patient(s, req);
            // Without an item (the configuration's step 3): every top-level thing the patient's dashboard shows
            List<Map<String, Object>> widgets = empty(req.param("monitering_id"))
                    ? s.where("dash_widgets", w -> Store.same(w.get("parent"), 0) && choice(s, patientId, w.get("id")) != null
                            && "1".equals(choice(s, patientId, w.get("id")).get("checked_status")))
                    : Arrays.asList(widgetOf(s, req.require("monitering_id"), Integer.parseInt(req.require("dashboards_item_id"))));
            List<Map<String, Object>> owners = new ArrayList<>();
            for (Map<String, Object> w : widgets) {
                owners.add(w);
                owners.addAll(s.where("dash_widgets", "parent", w.get("id")));
            }
            List<Map<String, Object>> roots = new ArrayList<>();
            for (Map<String, Object> owner : owners) {
                for (Map<String, Object> f : fields(s, owner.get("id"))) {
                    if (!"1".equals(f.get("chart"))) {
                        continue;
                    }
                    List<Map<String, Object>> limits = new ArrayList<>();
                    for (Map<String, Object> a : limits(s, patientId, f.get("field_name"))) {
                        limits.add(obj("label3_id", str(a.get("id")), "breach_value", a.get("breach_value"),
                                "breach_condition", a.get("breach_condition"), "action_message", a.get("action_message")));
                    }
                    roots.add(obj("parent_id", str(owner.get("id")), "parent_name", owner.get("name"), "child",
                            Arrays.asList(obj("id", str(f.get("id")), "label_name", f.get("label"), "thirdLevel", limits))));
                }
            }
            return obj("rootLevel", roots);
        });

        r.on("POST", API + "partner/dashboard_alarm", req -> {
            String patientId = patient(s, req);
            Map<String, Object> f = s.find("dash_fields", "id", req.require("widget_template_id"));
            if (f == null) {
                throw new HttpError(404, "Item not found");
            }
            String[] breach = req.require("breach").split("\\|", -1);
            String[] condition = req.require("breach_condition").split("\\|", -1);
            String[] action = req.require("action").split("\\|", -1);
            if (breach.length != condition.length || breach.length != action.length) {
                throw new HttpError(400, "Each limit needs a value, a condition and an action");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < breach.length; i++) {
                if (breach[i].trim().isEmpty()) {
                    continue;
                }
                number(breach[i], "Breach value must be a number");
                rows.add(obj("patient_id", Integer.valueOf(patientId), "widget_id", req.param("widget_id"), "field", f.get("field_name"),
                        "breach_value", breach[i].trim(), "breach_condition", condition[i], "action_message", action[i]));
            }
            synchronized (s) {
                s.delete("alarms", a -> Store.same(a.get("patient_id"), patientId) && Store.same(a.get("field"), f.get("field_name")));
                for (Map<String, Object> row : rows) {
                    s.insert("alarms", row);
                }
            }
            return Json.message("Alarm limits saved for " + f.get("label"));
        });

        r.on("POST", API + "partner/request_additional", req -> {
            String userId = req.require("doctor_id");
            String message = req.param("message");
            if (message == null || message.trim().isEmpty()) {
                throw new HttpError(400, "Please describe what you need");
            }
            s.insert("requests", obj("doctor_id", Integer.valueOf(userId), "dashboard_item_id", req.param("dashboard_item_id"),
                    "message", message.trim()));
            return Json.message("Your request has been sent");
        });
    }

    /** The patient_id parameter of a patient who exists. */
    private static String patient(Store s, Req req) {
        String patientId = req.require("patient_id");
        Map<String, Object> user = s.find("users", "id", patientId);
        if (user == null || !Store.same(user.get("role_id"), 4)) {
            throw new HttpError(404, "Patient not found");
        }
        return patientId;
    }

    private static Map<String, Object> widgetOf(Store s, String id, int item) {
        Map<String, Object> w = s.find("dash_widgets", "id", id);
        if (w == null || !Store.same(w.get("item"), item)) {
            throw new HttpError(404, "Item not found");
        }
        return w;
    }

    private static List<Map<String, Object>> fields(Store s, Object widgetId) {
        return s.where("dash_fields", "widget_id", widgetId);
    }

    private static Map<String, Object> choice(Store s, Object patientId, Object widgetId) {
        List<Map<String, Object>> rows = s.where("patient_items", row -> Store.same(row.get("patient_id"), patientId)
                && Store.same(row.get("widget_id"), widgetId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The top-level things of a dashboard item that the patient's dashboard shows. */
    private static List<Map<String, Object>> chosen(Store s, Object patientId, int item) {
        return s.where("dash_widgets", w -> Store.same(w.get("item"), item) && Store.same(w.get("parent"), 0)
                && choice(s, patientId, w.get("id")) != null && "1".equals(choice(s, patientId, w.get("id")).get("checked_status")));
    }

    private static Map<String, Object> last(Store s, Object patientId, Object widgetId) {
        Map<String, Object> last = null;
        for (Map<String, Object> e : s.where("dashboard_entries", e -> Store.same(e.get("patient_id"), patientId)
                && Store.same(e.get("widget_id"), widgetId))) {
            if (last == null || str(e.get("report_date")).compareTo(str(last.get("report_date"))) >= 0) {
                last = e;
            }
        }
        return last;
    }

    /** The charted values of a reading joined by "/", with the unit; "" without a reading. */
    private static String lastValue(Store s, Map<String, Object> w, Map<String, Object> last) {
        if (last == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        for (Map<String, Object> f : fields(s, w.get("id"))) {
            String v = values(last).get(str(f.get("field_name")));
            if ("1".equals(f.get("chart")) && v != null) {
                parts.add(v);
            }
        }
        return String.join("/", parts) + (str(w.get("unit")).isEmpty() ? "" : " " + w.get("unit"));
    }

    /** The limits a reading breaches, over all its charted fields. */
    private static List<Map<String, Object>> alarms(Store s, Object patientId, Map<String, Object> entry) {
        List<Map<String, Object>> hit = new ArrayList<>();
        if (entry != null) {
            for (Map<String, Object> f : fields(s, entry.get("widget_id"))) {
                hit.addAll(alarms(s, patientId, entry, f));
            }
        }
        return hit;
    }

    private static List<Map<String, Object>> alarms(Store s, Object patientId, Map<String, Object> entry, Map<String, Object> f) {
        List<Map<String, Object>> hit = new ArrayList<>();
        String value = values(entry).get(str(f.get("field_name")));
        if ("1".equals(f.get("chart")) && value != null) {
            for (Map<String, Object> a : limits(s, patientId, f.get("field_name"))) {
                if (breaches(value, a)) {
                    hit.add(a);
                }
            }
        }
        return hit;
    }

    private static List<Map<String, Object>> limits(Store s, Object patientId, Object field) {
        return s.where("alarms", a -> Store.same(a.get("patient_id"), patientId) && Store.same(a.get("field"), field));
    }

    private static boolean breaches(String value, Map<String, Object> limit) {
        double v = Double.parseDouble(value);
        double l = Double.parseDouble(str(limit.get("breach_value")));
        switch (str(limit.get("breach_condition"))) {
            case ">":
                return v > l;
            case "<":
                return v < l;
            case ">=":
                return v >= l;
            case "<=":
                return v <= l;
            default:
                return v == l;
        }
    }

    /** The start of the period a filter names (Weekly, Monthly, Yearly); everything otherwise. */
    private static LocalDateTime since(String filter) {
        LocalDateTime now = LocalDateTime.now();
        return "Weekly".equals(filter) ? now.minusWeeks(1) : "Monthly".equals(filter) ? now.minusMonths(1)
                : "Yearly".equals(filter) ? now.minusYears(1) : LocalDateTime.MIN;
    }

    private static boolean dietFits(Req req, Map<String, Object> w) {
        return atMost(req.param("calories"), w.get("calories"), "Calories") && atMost(req.param("potasium"), w.get("potassium"), "Potassium")
                && (empty(req.param("proteins")) || number(req.param("proteins"), "Proteins must be a number") <= (Integer) w.get("proteins"))
                && (empty(req.param("salt")) || req.param("salt").equals(w.get("salt")))
                && (empty(req.param("diet_type")) || req.param("diet_type").equals(w.get("diet_type")));
    }

    private static boolean atMost(String limit, Object value, String name) {
        return empty(limit) || (Integer) value <= number(limit, name + " must be a number");
    }

    private static double number(String text, String error) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, error);
        }
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String orSelect(Object value) {
        return value == null || "-1".equals(value) ? "Select" : str(value);
    }

    private static List<Map<String, Object>> values(List<String> texts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            list.add(obj("id", String.valueOf(i), "value", texts.get(i)));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> values(Map<String, Object> entry) {
        return entry == null ? new LinkedHashMap<>() : (Map<String, String>) entry.get("values");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> files(Map<String, Object> entry) {
        return (Map<String, String>) entry.get("files");
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static String str(Object value) {
        return String.valueOf(value);
    }

    private static void widget(Store s, int id, int item, int parent, String name, String unit) {
        s.insert("dash_widgets", obj("id", id, "item", item, "parent", parent, "name", name, "unit", unit));
    }

    private static void field(Store s, int widgetId, String name, String label, String type, boolean required, boolean chart) {
        s.insert("dash_fields", obj("widget_id", widgetId, "field_name", name, "label", label, "type", type,
                "required", flag(required), "chart", flag(chart)));
    }

    private static void diet(Store s, int id, String name, int calories, int proteins, int potassium, String salt, String type) {
        widget(s, id, 5, 0, name, "");
        Map<String, Object> w = s.find("dash_widgets", "id", id);
        w.put("calories", calories);
        w.put("proteins", proteins);
        w.put("potassium", potassium);
        w.put("salt", salt);
        w.put("diet_type", type);
    }

    private static void choose(Store s, int patientId, int widgetId, String frequency, String quantity, String date) {
        s.insert("patient_items", obj("patient_id", patientId, "dashboards_item_id", s.find("dash_widgets", "id", widgetId).get("item"),
                "widget_id", widgetId, "checked_status", "1", "frequency_value", frequency, "quantity_value", quantity, "date", date));
    }

    /** Stores a reading; values are field name, value, field name, value, ... */
    private static Map<String, Object> reading(Store s, int patientId, Object widgetId, LocalDateTime at, String... values) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < values.length; i += 2) {
            map.put(values[i], values[i + 1]);
        }
        return s.insert("dashboard_entries", obj("patient_id", patientId, "widget_id", widgetId,
                "report_date", at.format(STAMP), "values", map, "files", new LinkedHashMap<String, String>()));
    }

    /** Keeps a reading's file, served back under assets/uploads/dashboard/. */
    private static void report(Map<String, Object> entry, String field, String name, String type, byte[] bytes) {
        String path = "assets/uploads/dashboard/" + entry.get("id") + "_" + name;
        Files.put(path, type, bytes);
        files(entry).put(field, path);
    }

    private static void alarm(Store s, int patientId, int widgetId, String field, String value, String condition, String action) {
        s.insert("alarms", obj("patient_id", patientId, "widget_id", widgetId, "field", field,
                "breach_value", value, "breach_condition", condition, "action_message", action));
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
