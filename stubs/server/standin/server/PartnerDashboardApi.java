package standin.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * The partner's dashboard: today's patients (the partner's patients with an appointment today with one of the
 * partner's doctors, then those the partner added today), and reports uploaded for a patient, several files at
 * once (each an uploaded_reports row, see RecordApi).
 */
final class PartnerDashboardApi {
    private PartnerDashboardApi() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/today_patients", req -> {
            Object partnerId = AppointmentApi.user(s, req.require("partner_id"), 3, "Partner").get("id");
            String today = LocalDate.now().toString();
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> a : s.table("appointments")) {
                if (String.valueOf(a.get("appt_start_date")).startsWith(today)
                        && AppointmentApi.partnerHasDoctor(s, partnerId, a.get("doctor_id"))) {
                    ids.add(a.get("patient_id"));
                }
            }
            for (Map<String, Object> link : s.where("partner_patients", "partner_id", partnerId)) {
                Map<String, Object> p = s.find("users", "id", link.get("patient_id"));
                if (String.valueOf(p.get("created_date")).startsWith(today)) {
                    ids.add(p.get("id"));
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> listed = new ArrayList<>();
            for (Object id : ids) {
                Map<String, Object> p = s.find("users", "id", id);
                if (!listed.contains(String.valueOf(id)) && !s.where("partner_patients", row -> Store.same(row.get("patient_id"), id)
                        && Store.same(row.get("partner_id"), partnerId)).isEmpty()) {
                    listed.add(String.valueOf(id));
                    list.add(obj("patient_id", String.valueOf(id), "patient_name", AppointmentApi.name(p),
                            "email_id", p.get("email_id")));
                }
            }
            return obj("status", "true", "partner_patients", list);
        });

        r.on("POST", "rallatraRest/api/patient/upload_multiple_report", req -> {
            Map<String, Object> patient = PatientApi.patient(s, req.require("patient_id"));
            String title = req.require("title");
            List<Upload> files = new ArrayList<>();
            for (Upload file : req.files()) {
                if (file.name.startsWith("attach_report") && file.bytes.length > 0) {
                    files.add(file);
                }
            }
            if (files.isEmpty()) {
                throw new HttpError(400, "attach_report is required");
            }
            synchronized (s) {
                for (Upload file : files) {
                    String base = file.filename.substring(file.filename.lastIndexOf('/') + 1);
                    RecordApi.upload(s, patient.get("id"), title, "report_" + (s.table("uploaded_reports").size() + 1)
                                    + "_" + base, file.contentType, file.bytes, PatientApi.text(req.param("date")),
                            PatientApi.text(req.param("doctor_id")));
                }
            }
            Notices.add(s, patient.get("id"), Notices.OTHER, "A report was added to your record: " + title);
            return Json.message(files.size() == 1 ? "Report uploaded" : files.size() + " reports uploaded");
        });
    }
}
