package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/** Linking one of the system's doctors with one of the partner's patients. */
final class LinkApi {
    private LinkApi() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/link_patient_list", req -> {
            String partnerId = req.require("partner_id");
            String id = req.param("patient_id");
            String name = req.param("patient_name");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> link : s.where("partner_patients", "partner_id", partnerId)) {
                Map<String, Object> patient = s.find("users", "id", link.get("patient_id"));
                String fullName = patient.get("first_name") + " " + patient.get("last_name");
                if (matches(patient.get("id"), fullName, id, name)) {
                    list.add(obj("patient_id", String.valueOf(patient.get("id")), "patient_name", fullName));
                }
            }
            return obj("patients_list", list);
        });

        r.on("POST", "rallatraRest/api/partner/link_doctor_patient", req -> {
            String partnerId = req.require("partner_id");
            String doctorId = req.require("doctor_id");
            String patientId = req.require("patient_id");
            Map<String, Object> doctor = s.find("users", "id", doctorId);
            if (doctor == null || !Store.same(doctor.get("role_id"), 2)) {
                throw new HttpError(404, "Doctor not found");
            }
            if (s.where("partner_patients", row -> Store.same(row.get("partner_id"), partnerId)
                    && Store.same(row.get("patient_id"), patientId)).isEmpty()) {
                throw new HttpError(404, "Patient not found");
            }
            Map<String, Object> patient = s.find("users", "id", patientId);
            synchronized (s) {
                if (!s.where("doctor_patients", row -> Store.same(row.get("doctor_id"), doctorId)
                        && Store.same(row.get("patient_id"), patientId)).isEmpty()) {
                    throw new HttpError(409, "This patient is already linked with this doctor");
                }
                s.insert("doctor_patients", obj("doctor_id", doctor.get("id"), "patient_id", patient.get("id")));
                if (!AppointmentApi.partnerHasDoctor(s, partnerId, doctorId)) {
                    s.insert("partner_doctors", obj("partner_id", Integer.valueOf(partnerId), "doctor_id", doctor.get("id")));
                }
            }
            Notices.add(s, doctor.get("id"), Notices.OTHER,
                    "Patient " + patient.get("first_name") + " " + patient.get("last_name") + " has been linked with you");
            Notices.add(s, patient.get("id"), Notices.OTHER,
                    "You have been linked with Dr. " + doctor.get("first_name") + " " + doctor.get("last_name"));
            return Json.message("Doctor and patient linked successfully");
        });
    }

    /** Whether a row fits the optional filters: the exact id, a part of the name (any case); blank means any. */
    static boolean matches(Object rowId, String rowName, String id, String name) {
        return (id == null || id.trim().isEmpty() || Store.same(rowId, id.trim()))
                && (name == null || rowName.toLowerCase().contains(name.trim().toLowerCase()));
    }
}
