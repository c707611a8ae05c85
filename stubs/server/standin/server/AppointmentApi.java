package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * Appointments: the partner's list by day, booking (patients, doctors, services, free slots) and the
 * video call's room. Every doctor sees patients from 09:00 to 17:00 in 30-minute slots.
 */
final class AppointmentApi {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int FIRST_HOUR = 9;
    private static final int LAST_HOUR = 17;
    private static final int SLOT_MINUTES = 30;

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

        r.on("GET", "rallatraRest/api/partner/patientList/partner_id/{id}", req -> {
            user(s, req.path("id"), 3, "Partner");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> link : s.where("partner_patients", "partner_id", req.path("id"))) {
                Map<String, Object> p = s.find("users", "id", link.get("patient_id"));
                String mobile = String.valueOf(p.get("mobile")).replaceAll("\\D", "");
                list.add(obj("id", p.get("id"), "mobile_number", mobile.isEmpty() ? 0L : Long.parseLong(mobile),
                        "name", name(p), "profile_pic", p.get("profile_pic"), "created_date", p.get("created_date")));
            }
            return obj("statue", true, "patients", list);
        });

        r.on("GET", "rallatraRest/api/partner/link_doctor_list", req -> {
            String id = req.param("doctor_id");
            String part = req.param("doctor_name");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : s.where("users", "role_id", 2)) {
                if ((id == null || id.isEmpty() || Store.same(d.get("id"), id)) && (part == null
                        || name(d).toLowerCase().contains(part.trim().toLowerCase()))) {
                    list.add(obj("doctor_id", String.valueOf(d.get("id")), "doctor_name", name(d)));
                }
            }
            return obj("doctors_list", list);
        });

        r.on("GET", "rallatraRest/api/partner/serviceList/doctor_id/{id}", req -> {
            user(s, req.path("id"), 2, "Doctor");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> service : s.table("services")) {
                list.add(obj("id", service.get("id"), "plan_name", service.get("name"), "base_price", service.get("cost"),
                        "discount", 0, "tax", 0, "totalcost", service.get("cost")));
            }
            return obj("statue", true, "services", list);
        });

        r.on("POST", "rallatraRest/api/partner/slots", req -> {
            Object doctorId = user(s, req.require("doctor_id"), 2, "Doctor").get("id");
            LocalDate day = day(req.require("date"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDateTime start = day.atTime(FIRST_HOUR, 0); start.isBefore(day.atTime(LAST_HOUR, 0));
                 start = start.plusMinutes(SLOT_MINUTES)) {
                if (!booked(s, doctorId, start)) {
                    list.add(obj("id", start.format(STAMP), "value", start.toLocalTime() + " - "
                            + start.plusMinutes(SLOT_MINUTES).toLocalTime()));
                }
            }
            return obj("status", "true", "slot_data", list);
        });

        r.on("POST", "rallatraRest/api/partner/addAppointment", req -> {
            Map<String, Object> doctor = user(s, req.require("doctor_id"), 2, "Doctor");
            Map<String, Object> patient = user(s, req.require("patient_id"), 0, "Patient");
            Map<String, Object> plan = s.find("services", "id", req.require("plan_id"));
            if (plan == null) {
                throw new HttpError(404, "Service not found");
            }
            LocalDateTime start;
            try {
                start = LocalDateTime.parse(req.require("appointment_date"), STAMP);
            } catch (DateTimeParseException e) {
                throw new HttpError(400, "appointment_date must be a slot's start (yyyy-MM-dd HH:mm:ss)");
            }
            if (start.getHour() < FIRST_HOUR || !start.isBefore(start.toLocalDate().atTime(LAST_HOUR, 0))
                    || start.getMinute() % SLOT_MINUTES != 0 || start.getSecond() != 0) {
                throw new HttpError(400, "Not a slot of the doctor's hours");
            }
            String when = start.toLocalDate() + " at " + start.toLocalTime();
            synchronized (s) {
                if (booked(s, doctor.get("id"), start)) {
                    throw new HttpError(409, "This slot is already booked");
                }
                Map<String, Object> row = book(s, doctor.get("id"), patient.get("id"), req.require("created_by"),
                        start.format(STAMP), start.plusMinutes(SLOT_MINUTES).format(STAMP), "Pending");
                row.put("plan_id", plan.get("id"));
                row.put("total_cost", plan.get("cost"));
            }
            Notices.add(s, doctor.get("id"), Notices.APPOINTMENT, "New appointment with " + name(patient) + " on " + when);
            Notices.add(s, patient.get("id"), Notices.APPOINTMENT, "Appointment with Dr. " + name(doctor) + " on " + when);
            return Json.message("Appointment booked for " + when);
        });

        r.on("POST", "rallatraRest/api/rallatra/twilio_access_token", req -> {
            Map<String, Object> appointment = appointment(s, req.require("booking_id"));
            String user = req.require("user_id");
            String room = "room-" + appointment.get("booking_id");
            Map<String, Object> call = s.insert("calls", obj("booking_id", appointment.get("booking_id"), "user_id", user,
                    "patient_id", req.param("patient_id"), "room_id", room, "started", LocalDateTime.now().format(STAMP)));
            // The token is a plain made-up string, not the signed JWT that a Twilio access token
            // is, so a Twilio Video client given it cannot connect to the room.
            return obj("status", true, "response", obj("token", "stand-in-token-" + call.get("id") + "-" + user, "room_id", room));
        });

        r.on("POST", "rallatraRest/api/rallatra/call_end", req -> {
            String bookingId = req.require("booking_id");
            synchronized (s) {
                List<Map<String, Object>> open = s.where("calls", row -> Store.same(row.get("booking_id"), bookingId)
                        && row.get("ended") == null);
                if (open.isEmpty()) {
                    throw new HttpError(404, "No call of this appointment is in progress");
                }
                for (Map<String, Object> call : open) {
                    call.put("ended", LocalDateTime.now().format(STAMP));
                }
            }
            return Json.message("Call ended");
        });
    }

    /** The user with this id and role (0: any role); 404 "<what> not found" otherwise. */
    static Map<String, Object> user(Store s, Object id, int roleId, String what) {
        Map<String, Object> user = s.find("users", "id", id);
        if (user == null || roleId != 0 && !Store.same(user.get("role_id"), roleId)) {
            throw new HttpError(404, what + " not found");
        }
        return user;
    }

    static String name(Map<String, Object> user) {
        return user.get("first_name") + " " + user.get("last_name");
    }

    static Map<String, Object> appointment(Store s, String bookingId) {
        Map<String, Object> appointment = s.find("appointments", "booking_id", bookingId);
        if (appointment == null) {
            throw new HttpError(404, "Appointment not found");
        }
        return appointment;
    }

    private static boolean booked(Store s, Object doctorId, LocalDateTime start) {
        String stamp = start.format(STAMP);
        return !s.where("appointments", row -> Store.same(row.get("doctor_id"), doctorId)
                && stamp.equals(row.get("appt_start_date"))).isEmpty();
    }

    /** A day sent as dd-MM-yyyy (or yyyy-MM-dd). */
    private static LocalDate day(String text) {
        try {
            return text.matches("\\d{4}-.*") ? LocalDate.parse(text)
                    : LocalDate.parse(text, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "date must be dd-MM-yyyy");
        }
    }
}
