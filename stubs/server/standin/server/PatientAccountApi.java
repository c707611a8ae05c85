package standin.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.Json.obj;

/**
 * A user's bills and doctors, as the patient pages ask for them (patient_id is the signed-in user): the
 * bills are the video consultations booked for or by that user; the exchange rate for paying in
 * dollars; the card gateway's page, which shows the bill and takes no payment.
 */
final class PatientAccountApi {
    private static final Pattern PAIR = Pattern.compile("pair\\s+in\\s+\\(\\s*'([A-Za-z]{6})'");

    private PatientAccountApi() {
    }

    static void seed(Store s) {
        s.insert("exchange_rates", obj("pair", "INRUSD", "rate", "0.0120"));
        s.insert("exchange_rates", obj("pair", "USDINR", "rate", "83.2500"));
    }

    static void register(Router r, Store s) {
        // each bill's invoice is written to assets/invoices/NUMBER.pdf, as the partner's accounts write it
        r.on("GET", "rallatraRest/api/patient/accounts", req -> {
            List<Map<String, Object>> payments = new ArrayList<>();
            for (Map<String, Object> a : bills(s, req.require("patient_id"))) {
                boolean paid = paid(a);
                String number = number(a);
                String day = String.valueOf(a.get("appt_start_date")).substring(0, 10);
                Map<String, Object> patient = s.find("users", "id", a.get("patient_id"));
                Files.put("assets/invoices/" + number + ".pdf", "application/pdf", AccountApi.pdf("Invoice " + number
                        + "  " + day + "  " + patient.get("first_name") + " " + patient.get("last_name")
                        + "  Rs " + cost(s, a) + "  " + (a.get("payment_status") == null ? "Pending" : a.get("payment_status"))));
                payments.add(obj("invoice_id", String.valueOf(a.get("id")), "booking_type", "rpc",
                        "total_cost", Float.parseFloat(cost(s, a)), "payment_mode", paid ? "Online" : "Not paid",
                        "download_link", "invoices/" + number + ".pdf", "user_name", doctorName(s, a),
                        "order_status", paid ? "success" : "pending", "transaction_date", day,
                        "invoice_number", number, "plan_type", service(s, a).get("name")));
            }
            return obj("status", true, "payment", payments, "wallet", "0");
        });

        r.on("GET", "rallatraRest/api/patient/accounts_details", req -> {
            Map<String, Object> a = bill(s, req.require("patient_id"), req.require("invoice_id"));
            if (!"rpc".equals(req.require("booking_type"))) {
                throw new HttpError(404, "No " + req.param("booking_type") + " bill " + req.param("invoice_id"));
            }
            if (paid(a)) {
                throw new HttpError(409, "Bill " + number(a) + " is already paid");
            }
            String total = cost(s, a);
            Map<String, Object> doctor = s.find("users", "id", a.get("doctor_id"));
            return obj("status", true, "user_name", doctorName(s, a),
                    "profile_pc", Files.USERS_DIR + doctor.get("profile_pic"),
                    "pay_url", "http://staging.partner.example/ccavenueLib/getRSA.php?invoice_id=" + a.get("id"),
                    "wallet", 0,
                    "account_details", obj("base_price", total, "monitoring_price", "0", "discount", "0",
                            "payable_amount", total, "other_charges", "0", "service_charge", "0",
                            "total_monitoring_price", "0", "procesure_lest_lab_charge", "0", "total_cost", total));
        });

        // the card gateway: shows the bill; it takes no card and leaves the bill unpaid
        r.on("GET", "ccavenueLib/getRSA.php", req -> {
            Map<String, Object> a = bill(s, req.require("patient_id"), req.require("invoice_id"));
            String html = "<html><body><h1>Card payment</h1>"
                    + "<p>Bill " + number(a) + ": " + service(s, a).get("name") + " with " + doctorName(s, a) + "</p>"
                    + "<p>Amount: Rs " + cost(s, a) + "</p>"
                    + "<p>Status: " + (paid(a) ? "paid" : "not paid") + "</p>"
                    + "<p>Card payments cannot be taken here. Nothing was charged and the bill stays unpaid.</p>"
                    + "</body></html>";
            return new Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // the exchange-rate service: the rate of the pair named in the query, from the stored table
        r.on("GET", "v1/public/yql", req -> {
            Matcher m = PAIR.matcher(req.require("q"));
            if (!m.find()) {
                throw new HttpError(400, "The query names no currency pair");
            }
            String pair = m.group(1).toUpperCase(Locale.ROOT);
            Map<String, Object> rate = s.find("exchange_rates", "pair", pair);
            if (rate == null) {
                throw new HttpError(404, "No rate for " + pair);
            }
            LocalDateTime now = LocalDateTime.now();
            String value = String.valueOf(rate.get("rate"));
            return obj("query", obj("count", 1, "created", now.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "Z",
                    "lang", "en-US", "results", obj("rate", obj("id", pair,
                            "Name", pair.substring(0, 3) + "/" + pair.substring(3), "Rate", value,
                            "Date", now.format(DateTimeFormatter.ofPattern("M/d/yyyy")),
                            "Time", now.format(DateTimeFormatter.ofPattern("h:mma", Locale.ROOT)).toLowerCase(Locale.ROOT),
                            "Ask", value, "Bid", value))));
        });

        // the doctors linked to the user: through doctor_patients, or as the partner's doctors
        r.on("GET", "rallatraRest/api/patient/doctors_list", req -> {
            String userId = req.require("patient_id");
            String doctorId = req.param("doctor_id");
            String name = req.param("doctor_name") == null ? "" : req.param("doctor_name").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : s.table("users")) {
                boolean linked = !s.where("doctor_patients", row -> Store.same(row.get("patient_id"), userId)
                        && Store.same(row.get("doctor_id"), d.get("id"))).isEmpty()
                        || AppointmentApi.partnerHasDoctor(s, userId, d.get("id"));
                String fullName = d.get("first_name") + " " + d.get("last_name");
                if (linked && (doctorId == null || doctorId.trim().isEmpty() || Store.same(doctorId.trim(), d.get("id")))
                        && fullName.toLowerCase(Locale.ROOT).contains(name)) {
                    list.add(obj("doctor_id", String.valueOf(d.get("id")), "doctor_name", fullName,
                            "mobile_number", d.get("mobile"), "profile_pic", d.get("profile_pic")));
                }
            }
            return obj("doctors_list", list);
        });
    }

    /** The video consultations booked for the user or by the user, oldest first. */
    private static List<Map<String, Object>> bills(Store s, Object userId) {
        return s.where("appointments", a -> Store.same(a.get("patient_id"), userId) || Store.same(a.get("created_by"), userId));
    }

    private static Map<String, Object> bill(Store s, Object userId, Object invoiceId) {
        for (Map<String, Object> a : bills(s, userId)) {
            if (Store.same(a.get("id"), invoiceId)) {
                return a;
            }
        }
        throw new HttpError(404, "No bill " + invoiceId + " for this user");
    }

    static boolean paid(Map<String, Object> appointment) {
        return "paid".equalsIgnoreCase(String.valueOf(appointment.get("payment_status")));
    }

    /** The invoice number of an appointment's bill (the partner's accounts number it the same way). */
    private static String number(Map<String, Object> appointment) {
        return "INV" + (1000 + (Integer) appointment.get("id"));
    }

    /** The appointment's service (plan_id), the first service when it names none. */
    private static Map<String, Object> service(Store s, Map<String, Object> appointment) {
        Map<String, Object> service = s.find("services", "id", appointment.get("plan_id"));
        return service != null ? service : s.find("services", "id", 1);
    }

    private static String cost(Store s, Map<String, Object> appointment) {
        Object cost = appointment.get("total_cost");
        return String.valueOf(cost != null ? cost : service(s, appointment).get("cost"));
    }

    private static String doctorName(Store s, Map<String, Object> appointment) {
        Map<String, Object> doctor = s.find("users", "id", appointment.get("doctor_id"));
        return doctor.get("first_name") + " " + doctor.get("last_name");
    }
}
