package standin.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/** Appointments: the partner's list by day. */
final class AppointmentApi {
    private AppointmentApi() {
    }

    static void seed(Store s) {
        LocalDate today = LocalDate.now();
        book(s, 2, 5, 1, today + " 10:00:00", today + " 10:30:00", "Paid");
        book(s, 3, 7, 1, today + " 11:30:00", today + " 12:00:00", "Pending");
        // another day of the same month: tomorrow, or yesterday on the month's last day
        LocalDate other = today.getDayOfMonth() < today.lengthOfMonth() ? today.plusDays(1) : today.minusDays(1);
        book(s, 2, 6, 1, other + " 09:00:00", other + " 09:30:00", "Pending");
    }

    /** Stores an appointment; its booking id follows from its row id. */
    static Map<String, Object> book(Store s, Object doctorId, Object patientId, Object createdBy,
                                    String start, String end, String paymentStatus) {
        synchronized (s) {
            Map<String, Object> row = s.insert("appointments", obj("doctor_id", doctorId, "patient_id", patientId,
                    "created_by", createdBy, "appt_start_date", start, "appt_end_date", end,
                    "payment_status", paymentStatus));
            row.put("booking_id", "BK" + (1000 + (Integer) row.get("id")));
            return row;
        }
    }

    /** Whether the partner works with this doctor. */
    static boolean partnerHasDoctor(Store s, Object partnerId, Object doctorId) {
        return !s.where("partner_doctors", row -> Store.same(row.get("partner_id"), partnerId)
                && Store.same(row.get("doctor_id"), doctorId)).isEmpty();
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/partnerapp", req -> {
            String date = req.require("appt_date");
            String partnerId = req.require("partner_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : s.table("appointments")) {
                if (!String.valueOf(a.get("appt_start_date")).startsWith(date)
                        || !partnerHasDoctor(s, partnerId, a.get("doctor_id"))) {
                    continue;
                }
                Map<String, Object> patient = s.find("users", "id", a.get("patient_id"));
                list.add(obj("first_name", patient.get("first_name"),
                        "last_name", patient.get("last_name"),
                        "profile_pic", patient.get("profile_pic"),
                        "pid", a.get("patient_id"),
                        "did", a.get("doctor_id"),
                        "booking_id", a.get("booking_id"),
                        "payment_status", a.get("payment_status"),
                        "appt_start_date", a.get("appt_start_date"),
                        "appt_end_date", a.get("appt_end_date"),
                        "button_status", 1));
            }
            list.sort((x, y) -> String.valueOf(x.get("appt_start_date")).compareTo(String.valueOf(y.get("appt_start_date"))));
            return obj("appointments", list);
        });
    }
}
