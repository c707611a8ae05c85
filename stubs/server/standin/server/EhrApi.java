/*
 * Serves a patient's health record from the Store. `seed` fills the suggestion master tables, two
 * sample visits of patient 7 and two report files. The read routes group the patient's rows from
 * one or more tables by the yyyy-MM-dd prefix of "created" through `visits`, then `each` reshapes
 * every row into the reply. Report links put REPORT_HOST before the stored file path. The write
 * routes check that the patient exists, stamp "created" with AppointmentApi.STAMP and insert rows;
 * ehrbasic stores every request parameter except id and reads rows back by ehr_type and an
 * optional note_type. `pdf` builds a one-page PDF whose xref offsets are counted as it writes.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static standin.server.Json.obj;

/**
 * The health record as the video call shows and writes it: the visits' diagnoses, treatments and
 * reports (grouped by the day of each row's "created"), the suggestion lists, and the entries written
 * during a call (procedure with investigation and diagnosis, medication, and the generic ehr_basic row);
 * the ehr_basic rows are read back by type (and note type) as the record's sections show them.
 */
final class EhrApi {
    /** The host the video call's report links name (the app strips it and fetches the rest). */
    static final String REPORT_HOST = "http://staging.portal.example/";
    static final String REPORTS_DIR = "assets/uploads/reports/";

    private EhrApi() {
    }

    static void seed(Store s) {
        for (String name : new String[]{"ECG", "Blood pressure monitoring", "Wound dressing", "Nebulisation"}) {
            s.insert("procedure_master", obj("procedure_name", name));
        }
        for (String name : new String[]{"Complete blood count", "HbA1c", "Lipid profile", "Chest X-ray"}) {
            s.insert("investigation_master", obj("investigation_name", name));
        }
        for (String name : new String[]{"Tablet", "Capsule", "Syrup", "Injection"}) {
            s.insert("rallatra_medicine_type_master", obj("medicine", name));
        }
        for (String name : new String[]{"Amlodipine 5 mg", "Metformin 500 mg", "Paracetamol 500 mg", "Cetirizine 10 mg"}) {
            s.insert("rallatra_medication_master", obj("medicine", name));
        }
        // two past visits of patient 7 with doctor 3
        String first = "2024-03-10 10:00:00";
        String second = "2024-04-02 11:30:00";
        s.insert("diagnoses", obj("patient_id", 7, "name", "Hypertension", "created_by", 3, "created", first));
        s.insert("diagnoses", obj("patient_id", 7, "name", "Type 2 diabetes", "created_by", 3, "created", second));
        s.insert("diagnoses", obj("patient_id", 7, "name", "Vitamin D deficiency", "created_by", 3, "created", second));
        s.insert("procedures", obj("patient_id", 7, "name", "ECG", "procedure_id", 1, "created_by", 3, "created", first));
        s.insert("medications", obj("patient_id", 7, "medicine_type", "Tablet", "name", "Amlodipine 5 mg",
                "dose", "1 tablet", "frequency", "Once a day", "created_by", 3, "created", first));
        s.insert("medications", obj("patient_id", 7, "medicine_type", "Tablet", "name", "Metformin 500 mg",
                "dose", "1 tablet", "frequency", "Twice a day", "created_by", 3, "created", second));
        s.insert("entered_reports", obj("patient_id", 7, "reports_name", "Fasting glucose",
                "reports_result", "132 mg/dL", "created_by", 3, "created", second));
        Files.put(REPORTS_DIR + "chest_xray_7.png", "image/png", Files.png(0x90a4ae));
        Files.put(REPORTS_DIR + "blood_test_7.pdf", "application/pdf", pdf("Blood test of Arjun Das: HbA1c 7.2 %"));
        s.insert("uploaded_reports", obj("patient_id", 7, "title", "Chest X-ray", "date", "10-03-2024",
                "file", REPORTS_DIR + "chest_xray_7.png", "uploaded_by", 3, "created", first));
        s.insert("uploaded_reports", obj("patient_id", 7, "title", "Blood test", "date", "02-04-2024",
                "file", REPORTS_DIR + "blood_test_7.pdf", "uploaded_by", 3, "created", second));
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/diagnosis", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<Map<String, Object>>>> visit
                    : visits(s, patient(s, req.require("patient_id")), "diagnoses").entrySet()) {
                list.add(obj("visit_date", visit.getKey(),
                        "diagnosis_list", each(visit.getValue().get("diagnoses"), d -> obj("name", d.get("name")))));
            }
            return obj("vehr_diagnosis", list);
        });

        r.on("GET", "rallatraRest/api/partner/treatment", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<Map<String, Object>>>> visit
                    : visits(s, patient(s, req.require("patient_id")), "medications", "procedures").entrySet()) {
                list.add(obj("created_date", visit.getKey(),
                        "Medication", each(visit.getValue().get("medications"), m -> obj("medicine_name", m.get("name"),
                                "frequency", m.get("frequency"), "dose", m.get("dose"))),
                        "procedure", each(visit.getValue().get("procedures"), p -> obj("name", p.get("name")))));
            }
            return obj("treatment", list);
        });

        r.on("GET", "rallatraRest/api/partner/reports", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<Map<String, Object>>>> visit
                    : visits(s, patient(s, req.require("patient_id")), "uploaded_reports", "entered_reports").entrySet()) {
                list.add(obj("created_date", visit.getKey(),
                        "Upload_reports", each(visit.getValue().get("uploaded_reports"),
                                u -> obj("name", u.get("title"), "link", REPORT_HOST + u.get("file"))),
                        "entered_reports", each(visit.getValue().get("entered_reports"),
                                e -> obj("reports_name", e.get("reports_name"), "value", e.get("reports_result")))));
            }
            return obj("Reports", list);
        });

        r.on("GET", "rallatraRest/api/partner/suggestion_procedure", req -> obj("procedure_list",
                each(s.table("procedure_master"), p -> obj("id", String.valueOf(p.get("id")),
                        "procedure_name", p.get("procedure_name")))));

        r.on("GET", "rallatraRest/api/partner/suggestion_investigations", req -> obj("investigations_list",
                each(s.table("investigation_master"), i -> obj("id", String.valueOf(i.get("id")),
                        "investigation_name", i.get("investigation_name")))));

        r.on("GET", "rallatraRest/api/patient/medication_suggestion", req -> {
            String table = req.require("table_name");
            if (!Arrays.asList("rallatra_medicine_type_master", "rallatra_medication_master").contains(table)) {
                throw new HttpError(400, "Unknown table_name " + table);
            }
            return obj("status", true, "medication_suggestion",
                    each(s.table(table), m -> obj("id", String.valueOf(m.get("id")), "medicine", m.get("medicine"))));
        });

        r.on("POST", "rallatraRest/api/partner/procedure", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            String createdBy = req.param("created_by") != null ? req.param("created_by") : req.require("doctor_id");
            String procedure = text(req, "procedure");
            if (procedure.isEmpty()) {
                procedure = text(req, "custom_pro");
            }
            Map<String, Object> known = s.find("procedure_master", "id", text(req, "procedure_id"));
            if (procedure.isEmpty() && known != null) {
                procedure = String.valueOf(known.get("procedure_name"));
            }
            String investigation = text(req, "investigation");
            String diagnosis = text(req, "diagnosis");
            if (procedure.isEmpty() && investigation.isEmpty() && diagnosis.isEmpty()) {
                throw new HttpError(400, "Enter a procedure, an investigation or a diagnosis");
            }
            String created = LocalDateTime.now().format(AppointmentApi.STAMP);
            Object bookingId = req.param("booking_id");
            if (!procedure.isEmpty()) {
                s.insert("procedures", obj("patient_id", patientId, "name", procedure, "procedure_id",
                        known == null ? null : known.get("id"), "created_by", createdBy, "booking_id", bookingId, "created", created));
            }
            if (!investigation.isEmpty()) {
                s.insert("investigations", obj("patient_id", patientId, "name", investigation, "description", "",
                        "created_by", createdBy, "booking_id", bookingId, "created", created));
            }
            if (!diagnosis.isEmpty()) {
                s.insert("diagnoses", obj("patient_id", patientId, "name", diagnosis,
                        "created_by", createdBy, "booking_id", bookingId, "created", created));
            }
            return Json.message("Procedure saved");
        });

        r.on("POST", "rallatraRest/api/patient/medication", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            s.insert("medications", obj("patient_id", patientId, "medicine_type", text(req, "medicine_type"),
                    "name", req.require("medicine").trim(), "dose", text(req, "dose"), "frequency", text(req, "frequency"),
                    "created_by", req.require("created_by"), "booking_id", req.param("booking_id"),
                    "created", LocalDateTime.now().format(AppointmentApi.STAMP)));
            return Json.message("Medication saved");
        });

        r.on("POST", "rallatraRest/api/patient/ehrbasic", req -> {
            patient(s, req.require("patient_id"));
            String type = req.require("ehr_type");
            req.require("ehr_desc");
            Map<String, Object> row = new LinkedHashMap<>(req.params());
            row.remove("id");
            row.put("created", LocalDateTime.now().format(AppointmentApi.STAMP));
            s.insert("ehr_basic", row);
            return Json.message(type + " saved");
        });

        r.on("GET", "rallatraRest/api/patient/ehrbasic", req -> {
            Object patientId = patient(s, req.require("patient_id"));
            String type = req.require("ehr_type");
            String noteType = req.param("note_type");
            List<Map<String, Object>> rows = s.where("ehr_basic", e -> Store.same(e.get("patient_id"), patientId)
                    && type.equals(e.get("ehr_type")) && (noteType == null || noteType.equals(e.get("note_type"))));
            return obj("statue", true, "ehr_" + type.substring(0, 1).toUpperCase() + type.substring(1), each(rows,
                    e -> obj("id", e.get("id"), "user_id", String.valueOf(e.get("patient_id")), "ehr_type", e.get("ehr_type"),
                            "ehr_desc", e.get("ehr_desc"), "note_type", e.get("note_type"), "created_by",
                            e.get("created_by") == null ? null : Integer.valueOf(String.valueOf(e.get("created_by"))),
                            "created", e.get("created"))));
        });
    }

    /** The id of an existing user; 404 otherwise. */
    private static Object patient(Store s, String id) {
        return AppointmentApi.user(s, id, 0, "Patient").get("id");
    }

    private static String text(Req req, String name) {
        String value = req.param(name);
        return value == null ? "" : value.trim();
    }

    /**
     * The patient's rows of the given tables by visit day (yyyy-MM-dd of "created"), oldest first;
     * every visit has a (possibly empty) list for each table.
     */
    private static TreeMap<String, Map<String, List<Map<String, Object>>>> visits(Store s, Object patientId,
                                                                               String... tables) {
        TreeMap<String, Map<String, List<Map<String, Object>>>> visits = new TreeMap<>();
        for (String table : tables) {
            for (Map<String, Object> row : s.where(table, "patient_id", patientId)) {
                String day = String.valueOf(row.get("created")).substring(0, 10);
                Map<String, List<Map<String, Object>>> visit = visits.computeIfAbsent(day, d -> {
                    Map<String, List<Map<String, Object>>> empty = new TreeMap<>();
                    for (String t : tables) {
                        empty.put(t, new ArrayList<>());
                    }
                    return empty;
                });
                visit.get(table).add(row);
            }
        }
        return visits;
    }

    private static List<Map<String, Object>> each(List<Map<String, Object>> rows,
                                                  Function<Map<String, Object>, Map<String, Object>> shape) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(shape.apply(row));
        }
        return list;
    }

    /** A minimal valid one-page PDF showing one line of text. */
    static byte[] pdf(String line) {
        String text = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
