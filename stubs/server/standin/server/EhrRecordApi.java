package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static standin.server.Json.obj;

/**
 * A patient's health record as its section pages read and write it: examinations (rows of "ehr_basic",
 * like EhrApi's histories and notes), vitals with their measuring units, diagnoses, investigations,
 * advice, and the treatment of today's visit (present) or of the days before a date (past).
 */
final class EhrRecordApi {
    /** The unit codes the vitals form sends, by reading, and their labels. */
    private static final Map<String, Object> UNITS = obj(
            "height_unit", obj("1", "Feet", "2", "Centimeter", "3", "Meter", "4", "Inch"),
            "weight_unit", obj("1", "Kg"),
            "pulse_unit", obj("1", "bpm"),
            "bps_unit", obj("1", "mmHg"),
            "bpd_unit", obj("1", "mmHg"),
            "respiration_unit", obj("1", "bpm"),
            "temperature_unit", obj("1", "\u00b0C", "2", "\u00b0F"),
            "bmi_unit", obj("1", "kg/m^2"));
    private static final String[] READINGS = {"height", "height_unit", "weight", "weight_unit", "pulse", "pulse_unit",
            "bps", "bps_unit", "bpd", "bpd_unit", "respiration", "respiration_unit", "temperature", "temperature_unit",
            "bmi", "bmi_unit", "notes"};
    /** The form of java.util.Date.toString(), which the past treatment sends as its date. */
    private static final DateTimeFormatter DATE_TO_STRING = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);

    private EhrRecordApi() {
    }

    static void seed(Store s) {
        // a reading of patient 7 and an investigation ordered at the second past visit
        String[] values = {"172", "2", "72", "1", "78", "1", "130", "1", "85", "1", "16", "1", "36.9", "1", "24.34", "1", "After a short walk"};
        Map<String, Object> desc = new LinkedHashMap<>();
        for (int i = 0; i < READINGS.length; i++) {
            desc.put(READINGS[i], values[i]);
        }
        s.insert("vitals", obj("patient_id", 7, "created_by", 3, "created", "2024-04-02 11:30:00", "vitals_desc", desc));
        s.insert("investigations", obj("patient_id", 7, "name", "Lipid profile", "description", "Fasting, before the next visit",
                "created_by", 3, "created", "2024-04-02 11:30:00"));
    }

    static void register(Router r, Store s) {
        r.on("POST", "rallatraRest/api/patient/examination", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            String type = req.require("ehr_type");
            s.insert("ehr_basic", obj("patient_id", patientId, "ehr_type", type, "ehr_desc", req.require("ehr_desc").trim(),
                    "created_by", req.require("doctor_id"), "created", now()));
            return Json.message(type + " saved");
        });

        r.on("GET", "rallatraRest/api/patient/ehrvitals", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> v : s.where("vitals", "patient_id", patient(s, req.require("patient_id")))) {
                list.add(obj("id", String.valueOf(v.get("id")), "user_id", String.valueOf(v.get("patient_id")),
                        "created", v.get("created"), "vitals_desc", v.get("vitals_desc")));
            }
            return obj("vitals", list, "measuring_units", UNITS);
        });

        r.on("POST", "rallatraRest/api/patient/ehrvitals", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            Map<String, Object> desc = new LinkedHashMap<>();
            for (String key : READINGS) {
                desc.put(key, text(req, key));
            }
            s.insert("vitals", obj("patient_id", patientId, "created_by", req.require("created_by"), "created", now(),
                    "vitals_desc", desc));
            return Json.message("Vitals saved");
        });

        r.on("GET", "rallatraRest/api/patient/ehrdiagnosis", req -> obj("diagnosis",
                rows(s, "diagnoses", req, d -> obj("id", String.valueOf(d.get("id")), "created", d.get("created"), "name", d.get("name")))));

        r.on("POST", "rallatraRest/api/patient/ehrdiagnosis", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            s.insert("diagnoses", obj("patient_id", patientId, "name", req.require("diagnosis").trim(),
                    "created_by", req.require("created_by"), "created", now()));
            return Json.message("Diagnosis saved");
        });

        r.on("GET", "rallatraRest/api/patient/ehrinvestigations", req -> obj("investigation",
                rows(s, "investigations", req, i -> obj("id", String.valueOf(i.get("id")), "description", i.get("description"),
                        "created", i.get("created"), "name", i.get("name")))));

        r.on("POST", "rallatraRest/api/patient/ehrinvestigations", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            s.insert("investigations", obj("patient_id", patientId, "name", req.require("name").trim(),
                    "description", req.require("description").trim(), "created_by", req.require("created_by"), "created", now()));
            return Json.message("Investigation saved");
        });

        r.on("GET", "rallatraRest/api/patient/patient_advice", req -> obj("status", true, "list_patient_advice",
                rows(s, "advices", req, a -> obj("advice", a.get("advice"), "created", a.get("created")))));

        r.on("POST", "rallatraRest/api/patient/patient_advice", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            s.insert("advices", obj("patient_id", patientId, "advice", req.require("advice").trim(),
                    "created_by", req.require("created_by"), "created", now()));
            return Json.message("Advice saved");
        });

        r.on("GET", "rallatraRest/api/patient/ehrtreatment", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            String date = text(req, "date");
            LocalDate day = date.isEmpty() ? LocalDate.now() : day(date);
            // no date: today's visit (present); a date: the days before it (past)
            Predicate<Map<String, Object>> when = row -> Store.same(row.get("patient_id"), patientId)
                    && (date.isEmpty() ? LocalDate.parse(created(row)).equals(day) : LocalDate.parse(created(row)).isBefore(day));
            List<Map<String, Object>> procedures = new ArrayList<>();
            for (Map<String, Object> p : s.where("procedures", when)) {
                procedures.add(obj("id", String.valueOf(p.get("id")), "created", p.get("created"), "name", p.get("name")));
            }
            List<Map<String, Object>> medications = new ArrayList<>();
            for (Map<String, Object> m : s.where("medications", when)) {
                medications.add(obj("id", String.valueOf(m.get("id")), "dose", m.get("dose"), "frequency", m.get("frequency"),
                        "created", m.get("created"), "name", m.get("name")));
            }
            List<Map<String, Object>> advices = new ArrayList<>();
            for (Map<String, Object> a : s.where("advices", when)) {
                advices.add(obj("id", String.valueOf(a.get("id")), "user_id", String.valueOf(a.get("patient_id")),
                        "advice", a.get("advice"), "created_by", String.valueOf(a.get("created_by")), "created", a.get("created")));
            }
            return obj("procedures", procedures, "advices", advices, "medications", medications);
        });
    }

    /** The patient's rows of a table, oldest first, in the given shape. */
    private static List<Map<String, Object>> rows(Store s, String table, Req req,
                                                  Function<Map<String, Object>, Map<String, Object>> shape) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : s.where(table, "patient_id", patient(s, req.require("patient_id")))) {
            list.add(shape.apply(row));
        }
        return list;
    }

    /** The id of an existing user; 404 otherwise. */
    private static Object patient(Store s, String id) {
        return AppointmentApi.user(s, id, 0, "Patient").get("id");
    }

    private static String created(Map<String, Object> row) {
        return String.valueOf(row.get("created")).substring(0, 10);
    }

    /** A day given as yyyy-MM-dd or in java.util.Date.toString()'s form; 400 otherwise. */
    private static LocalDate day(String date) {
        try {
            return date.length() == 10 ? LocalDate.parse(date) : ZonedDateTime.parse(date, DATE_TO_STRING).toLocalDate();
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "Unknown date " + date);
        }
    }

    private static String text(Req req, String name) {
        String value = req.param(name);
        return value == null ? "" : value.trim();
    }

    private static String now() {
        return LocalDateTime.now().format(AppointmentApi.STAMP);
    }
}
