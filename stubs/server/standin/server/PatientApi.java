package standin.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * A partner's patients (list, search, add) and a patient's demographics: details, latest vitals, photo.
 * Patients' extra details live on their users rows; vitals rows: user_id, created and the readings.
 */
final class PatientApi {
    private static final String[] VITALS = {"height", "height_unit", "weight", "weight_unit", "pulse", "pulse_unit",
            "bps", "bps_unit", "bpd", "bpd_unit", "respiration", "respiration_unit", "temperature", "temperature_unit",
            "bmi", "bmi_unit", "notes"};

    private PatientApi() {
    }

    static void seed(Store s) {
        details(s, 5, "1985-04-12", "Married", "9800000015", "Wife", "Penicillin");
        details(s, 6, "1990-09-30", "Single", "9800000016", "Father", "None");
        vitals(s, 5, "2024-02-02 10:15:00", "72", "78", "118", "23.1", "16");
        vitals(s, 5, "2024-03-10 11:00:00", "76", "80", "120", "23.4", "18");
    }

    private static void details(Store s, int id, String birth, String marital, String emergencyMobile,
                                String emergencyRelation, String allergies) {
        Map<String, Object> user = s.find("users", "id", id);
        user.putAll(obj("date_of_birth", birth, "marital_status", marital, "emer_con_per_mobile", emergencyMobile,
                "emer_con_per_relation", emergencyRelation, "allergies", allergies));
    }

    private static void vitals(Store s, int userId, String created, String pulse, String bpd, String bps, String bmi,
                               String respiration) {
        // the shape and unit codes of EhrRecordApi's readings
        s.insert("vitals", obj("patient_id", userId, "created_by", 2, "created", created, "vitals_desc",
                obj("height", "172", "height_unit", "2", "weight", "69", "weight_unit", "1", "pulse", pulse,
                        "pulse_unit", "1", "bps", bps, "bps_unit", "1", "bpd", bpd, "bpd_unit", "1",
                        "respiration", respiration, "respiration_unit", "1", "temperature", "37", "temperature_unit", "1",
                        "bmi", bmi, "bmi_unit", "1", "notes", "")));
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/patientList", req -> {
            String partnerId = req.require("partner_id");
            String patientId = text(req.param("patient_id")).trim();
            String name = text(req.param("patient_name")).trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> link : s.where("partner_patients", "partner_id", partnerId)) {
                Map<String, Object> p = s.find("users", "id", link.get("patient_id"));
                String fullName = p.get("first_name") + " " + p.get("last_name");
                if ((!patientId.isEmpty() && !Store.same(p.get("id"), patientId))
                        || !fullName.toLowerCase(Locale.ROOT).contains(name)) {
                    continue;
                }
                list.add(obj("id", p.get("id"), "mobile_number", p.get("mobile"), "name", fullName,
                        "profile_pic", p.get("profile_pic"), "type", "0"));
            }
            return obj("statue", true, "patients", list);
        });

        r.on("POST", "rallatraRest/api/partner/patient", req -> {
            String firstName = req.require("firstname");
            String lastName = req.require("lastname");
            String mobile = req.require("mobile");
            String partnerId = req.require("partner_id");
            String email = text(req.param("email")).trim();
            String doctorId = req.param("doctor_id");
            Map<String, Object> partner = s.find("users", "id", partnerId);
            if (partner == null || !Store.same(partner.get("role_id"), 3)) {
                throw new HttpError(404, "Partner not found");
            }
            synchronized (s) {
                if (!email.isEmpty() && s.find("users", "email_id", email) != null) {
                    throw new HttpError(409, "Email already registered");
                }
                Map<String, Object> doctor = doctorId == null ? null : s.find("users", "id", doctorId);
                if (doctorId != null && (doctor == null || !Store.same(doctor.get("role_id"), 2))) {
                    throw new HttpError(404, "Doctor not found");
                }
                Map<String, Object> patient = s.insert("users", obj("role_id", 4, "first_name", firstName,
                        "last_name", lastName, "email_id", email, "password", "", "mobile", mobile, "gender", "",
                        "address", "", "profile_pic", "", "created_date", now()));
                s.insert("partner_patients", obj("partner_id", partner.get("id"), "patient_id", patient.get("id")));
                if (doctor != null) {
                    s.insert("doctor_patients", obj("doctor_id", doctor.get("id"), "patient_id", patient.get("id")));
                    Notices.add(s, doctor.get("id"), Notices.OTHER,
                            firstName + " " + lastName + " was added as your patient by " + partner.get("first_name"));
                }
            }
            return Json.message("Patient added successfully");
        });

        r.on("GET", "rallatraRest/api/patient/profile", req -> {
            Map<String, Object> p = patient(s, req.require("patient_id"));
            Map<String, Object> latest = s.where("vitals", "patient_id", p.get("id")).stream()
                    .max(Comparator.comparing(v -> String.valueOf(v.get("created")))).orElse(null);
            Map<String, Object> desc = obj();
            for (String key : VITALS) {
                desc.put(key, latest == null ? "" : ((Map<?, ?>) latest.get("vitals_desc")).get(key));
            }
            String picture = text(p.get("profile_pic"));
            return obj("patient_info", obj("first_name", p.get("first_name"), "last_name", p.get("last_name"),
                            "email_id", p.get("email_id"), "mobile_number", p.get("mobile"),
                            "date_of_birth", text(p.get("date_of_birth")), "marital_status", text(p.get("marital_status")),
                            "profile_pic", picture.isEmpty() ? "" : Files.url(Files.USERS_DIR + picture),
                            "emer_con_per_mobile", text(p.get("emer_con_per_mobile")),
                            "emer_con_per_relation", text(p.get("emer_con_per_relation"))),
                    "vitals", obj("id", latest == null ? 0 : latest.get("id"), "user_id", p.get("id"),
                            "created", latest == null ? "" : latest.get("created"), "vitals_desc", desc),
                    "allergies", text(p.get("allergies")),
                    "statue", true,
                    "last_login", RecordApi.lastVisit(s, p.get("id")));
        });

        r.on("POST", "rallatraRest/api/patient/uploadimage", req -> {
            Map<String, Object> p = patient(s, req.require("patient_id"));
            Upload photo = req.file("profile_pic");
            if (photo == null || photo.bytes.length == 0) {
                throw new HttpError(400, "profile_pic is required");
            }
            String name = "user" + p.get("id") + "_" + System.currentTimeMillis() + ".png";
            Files.put(Files.USERS_DIR + name, "image/png", photo.bytes);
            p.put("profile_pic", name);
            return Json.message("Profile picture updated");
        });
    }

    /** The patient (role 4) with this id, or 404. */
    static Map<String, Object> patient(Store s, String id) {
        Map<String, Object> p = s.find("users", "id", id);
        if (p == null || !Store.same(p.get("role_id"), 4)) {
            throw new HttpError(404, "Patient not found");
        }
        return p;
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
