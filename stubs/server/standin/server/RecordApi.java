package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * A patient's health record: visits (patient_id, doctor_id, visit_date) with their sections
 * (visit_id, tab, note_type, description) and a printable PDF of them; entered reports
 * (user_id = patient, reports_name, reports_result, ...) and uploaded report files (user_id, title, file,
 * created, uploaded_by), served back from the reports host.
 */
final class RecordApi {
    /** The host the app expects in report links: it strips this prefix and fetches the rest from its API host. */
    static final String REPORT_HOST = "http://staging.medical.example/";
    static final String REPORTS_DIR = "assets/uploads/reports/";

    private RecordApi() {
    }

    static void seed(Store s) {
        visit(s, 5, 2, "2024-02-02", "Chief Complaint", "Fever and cough for three days",
                "Diagnosis", "Acute bronchitis", "Advice", "Rest, fluids, review in a week");
        visit(s, 5, 4, "2024-03-10", "Chief Complaint", "Follow-up of bronchitis",
                "Examination", "Chest clear, pulse 76", "Advice", "No further treatment needed");
        s.insert("entered_reports", obj("patient_id", 5, "reports_name", "Haemoglobin", "reports_result", "13.8 g/dL",
                "ehr_entry_type", "manual", "created_by", "1", "created", "02-02-2024 10:30:00"));
        s.insert("entered_reports", obj("patient_id", 5, "reports_name", "Blood sugar (fasting)", "reports_result",
                "92 mg/dL", "ehr_entry_type", "manual", "created_by", "1", "created", "10-03-2024 09:00:00"));
        upload(s, 5, "Chest X-ray", "chest_xray_5.png", "image/png", Files.png(0x37474f), "02-02-2024", 2);
        upload(s, 5, "Blood test", "blood_test_5.pdf", "application/pdf",
                pdf(Arrays.asList("Blood test - Ravi Kumar", "Haemoglobin: 13.8 g/dL")), "10-03-2024", 4);
    }

    private static void visit(Store s, int patientId, int doctorId, String date, String... tabsAndTexts) {
        Map<String, Object> visit = s.insert("visits", obj("patient_id", patientId, "doctor_id", doctorId,
                "visit_date", date));
        for (int i = 0; i + 1 < tabsAndTexts.length; i += 2) {
            s.insert("visit_sections", obj("visit_id", visit.get("id"), "tab", tabsAndTexts[i], "note_type", "",
                    "description", tabsAndTexts[i + 1]));
        }
    }

    static void upload(Store s, Object patientId, String title, String fileName, String contentType,
                               byte[] bytes, String created, Object uploadedBy) {
        Files.put(REPORTS_DIR + fileName, contentType, bytes);
        s.insert("uploaded_reports", obj("patient_id", patientId, "title", title, "file", REPORTS_DIR + fileName,
                "created", created, "uploaded_by", uploadedBy));
    }

    /** The date of the patient's latest visit, or "". */
    static String lastVisit(Store s, Object patientId) {
        String last = "";
        for (Map<String, Object> v : s.where("visits", "patient_id", patientId)) {
            String date = String.valueOf(v.get("visit_date"));
            if (date.compareTo(last) > 0) {
                last = date;
            }
        }
        return last;
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/patient_visit_summary_date", req -> {
            Map<String, Object> patient = PatientApi.patient(s, req.require("user_id"));
            List<Map<String, Object>> visits = s.where("visits", "patient_id", patient.get("id"));
            visits.sort((a, b) -> String.valueOf(b.get("visit_date")).compareTo(String.valueOf(a.get("visit_date"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> v : visits) {
                Map<String, Object> doctor = s.find("users", "id", v.get("doctor_id"));
                list.add(obj("visit_summary_date", v.get("visit_date"), "patient_id", String.valueOf(patient.get("id")),
                        "doctor_id", String.valueOf(doctor.get("id")),
                        "doctor_name", doctor.get("first_name") + " " + doctor.get("last_name"),
                        "profile_pic", doctor.get("profile_pic")));
            }
            return obj("patient_visit_summary_bydate", list);
        });

        r.on("GET", "rallatraRest/api/patient/patient_visit_summary", req -> {
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            String date = req.require("date");
            List<Map<String, Object>> visits = visits(s, patientId, date, null);
            List<Map<String, Object>> summary = new ArrayList<>();
            for (Map<String, Object> v : visits) {
                for (Map<String, Object> section : s.where("visit_sections", "visit_id", v.get("id"))) {
                    summary.add(obj("tab", section.get("tab"), "note_type", section.get("note_type"),
                            "description", section.get("description")));
                }
            }
            Map<String, Object> doctor = s.find("users", "id", visits.get(0).get("doctor_id"));
            return obj("statue", true, "visit_summary", obj(
                    "doctor_detail", obj("unique_visit_id", String.valueOf(visits.get(0).get("id")),
                            "name", doctor.get("first_name") + " " + doctor.get("last_name"), "date", date),
                    "summary", summary));
        });

        r.on("GET", "rallatraRest/api/patient/generate_print_pdf", req -> {
            String patientDate = req.require("patient_id_date");
            String doctorId = req.require("doctor_id");
            int cut = patientDate.indexOf('_');
            if (cut < 0) {
                throw new HttpError(400, "patient_id_date must be <patient id>_<date>");
            }
            Map<String, Object> patient = PatientApi.patient(s, patientDate.substring(0, cut));
            String date = patientDate.substring(cut + 1);
            Map<String, Object> visit = visits(s, patient.get("id"), date, doctorId).get(0);
            Map<String, Object> doctor = s.find("users", "id", visit.get("doctor_id"));
            List<String> lines = new ArrayList<>();
            lines.add("Visit summary - " + patient.get("first_name") + " " + patient.get("last_name"));
            lines.add("Date: " + date + "   Doctor: " + doctor.get("first_name") + " " + doctor.get("last_name"));
            for (Map<String, Object> section : s.where("visit_sections", "visit_id", visit.get("id"))) {
                lines.add(section.get("tab") + ": " + section.get("description"));
            }
            String path = "assets/pdf/visit_" + patient.get("id") + "_" + date + "_" + doctor.get("id") + ".pdf";
            Files.put(path, "application/pdf", pdf(lines));
            return obj("status", true, "print_pdf", Files.url(path));
        });

        r.on("GET", "rallatraRest/api/patient/ehrreports", req -> {
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            List<Map<String, Object>> entered = new ArrayList<>();
            for (Map<String, Object> e : s.where("entered_reports", "patient_id", patientId)) {
                entered.add(obj("id", e.get("id"), "user_id", e.get("patient_id"), "reports_name", e.get("reports_name"),
                        "reports_result", e.get("reports_result"), "ehr_entry_type", e.get("ehr_entry_type"),
                        "created_by", e.get("created_by"), "created", e.get("created")));
            }
            List<Map<String, Object>> uploaded = new ArrayList<>();
            for (Map<String, Object> u : s.where("uploaded_reports", "patient_id", patientId)) {
                Map<String, Object> by = s.find("users", "id", u.get("uploaded_by"));
                uploaded.add(obj("title", u.get("title"), "report", REPORT_HOST + u.get("file"),
                        "created", u.get("created"), "first_name", by == null ? "" : by.get("first_name"),
                        "last_name", by == null ? "" : by.get("last_name")));
            }
            return obj("entred_reports", entered, "uploaded_reports", uploaded);
        });

        r.on("POST", "rallatraRest/api/patient/testreport", req -> {
            Object patientId = PatientApi.patient(s, req.require("patient_id")).get("id");
            s.insert("entered_reports", obj("patient_id", patientId, "reports_name", req.require("report_name"),
                    "reports_result", req.require("report_result"), "ehr_entry_type", "manual",
                    "created_by", req.require("created_by"), "created", req.require("created_date")));
            return Json.message("Report saved");
        });

        r.on("POST", "rallatraRest/api/patient/upload_patient_report", req -> {
            Map<String, Object> patient = PatientApi.patient(s, req.require("patient_id"));
            String title = req.require("title");
            Upload file = req.file("attach_report");
            if (file == null || file.bytes.length == 0) {
                throw new HttpError(400, "attach_report is required");
            }
            synchronized (s) {
                String name = "report_" + (s.table("uploaded_reports").size() + 1) + "_" + file.filename;
                upload(s, patient.get("id"), title, name, file.contentType, file.bytes,
                        PatientApi.text(req.param("date")), PatientApi.text(req.param("doctor_id")));
            }
            Notices.add(s, patient.get("id"), Notices.OTHER, "A report was added to your record: " + title);
            return Json.message("Report uploaded");
        });
    }

    /** The patient's visits on that date (with that doctor when given); 404 when there are none. */
    private static List<Map<String, Object>> visits(Store s, Object patientId, String date, String doctorId) {
        List<Map<String, Object>> found = s.where("visits", v -> Store.same(v.get("patient_id"), patientId)
                && Store.same(v.get("visit_date"), date) && (doctorId == null || Store.same(v.get("doctor_id"), doctorId)));
        if (found.isEmpty()) {
            throw new HttpError(404, "No visit summary for this date");
        }
        return found;
    }

    /** A one-page PDF (A4, Helvetica 12) showing these lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td");
        for (String line : lines) {
            StringBuilder escaped = new StringBuilder();
            for (char c : line.toCharArray()) {
                escaped.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? "?" : String.valueOf(c));
            }
            text.append(" (").append(escaped).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
