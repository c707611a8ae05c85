package standin.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * Care packages: the search for the patient, the packages (packages: id, package_name, management_price,
 * rallatra_nurse_price, rallatra_message_price, tax) with the monitoring durations in months, and the save,
 * which stores the priced package (subscriptions) and its invoice (invoices, as AccountApi reads them).
 * The first entry of each list is the "nothing chosen" entry the app expects at position 0.
 */
final class PackageApi {
    private static final int MONTHS = 6;

    private PackageApi() {
    }

    static void seed(Store s) {
        s.insert("packages", obj("id", 1, "package_name", "Diabetes care", "management_price", 1000,
                "rallatra_nurse_price", 300, "rallatra_message_price", 0, "tax", 5));
        s.insert("packages", obj("id", 2, "package_name", "Heart care", "management_price", 1500,
                "rallatra_nurse_price", 500, "rallatra_message_price", 0, "tax", 18));
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/patient/patient_profile", req -> {
            String doctorId = req.require("doctor_id");
            String id = PatientApi.text(req.param("patient_id")).trim();
            String name = PatientApi.text(req.param("name")).trim().toLowerCase(Locale.ROOT);
            String address = PatientApi.text(req.param("address")).trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : DashboardConfigApi.patientsOf(s, doctorId)) {
                if ((id.isEmpty() || Store.same(p.get("id"), id))
                        && AppointmentApi.name(p).toLowerCase(Locale.ROOT).contains(name)
                        && PatientApi.text(p.get("address")).toLowerCase(Locale.ROOT).contains(address)) {
                    list.add(obj("id", String.valueOf(p.get("id")), "NAME", AppointmentApi.name(p),
                            "gender", p.get("gender"), "address", p.get("address"), "profile_pic", p.get("profile_pic")));
                }
            }
            return obj("patient_details", list);
        });

        r.on("GET", "rallatraRest/api/partner/doctor_package", req -> {
            AppointmentApi.user(s, req.require("doctor_id"), 0, "User");
            List<Map<String, Object>> packages = new ArrayList<>();
            packages.add(obj("id", "0", "package_name", "Choose a package", "management_price", 0,
                    "rallatra_nurse_price", 0, "rallatra_message_price", 0, "tax", 0));
            for (Map<String, Object> p : s.table("packages")) {
                Map<String, Object> row = obj();
                row.putAll(p);
                row.put("id", String.valueOf(p.get("id")));
                packages.add(row);
            }
            List<Map<String, Object>> durations = new ArrayList<>();
            durations.add(obj("id", "0", "value", "Choose a duration"));
            for (int month = 1; month <= MONTHS; month++) {
                durations.add(obj("id", String.valueOf(month), "value", month + (month == 1 ? " month" : " months")));
            }
            return obj("video_consultation_charge", s.find("services", "id", 1).get("cost"),
                    "package_list", packages, "montr_duration", durations);
        });

        r.on("POST", "rallatraRest/api/partner/doctor_package", req -> {
            Map<String, Object> doctor = AppointmentApi.user(s, req.require("doctor_id"), 0, "User");
            Map<String, Object> patient = PatientApi.patient(s, req.require("patient_id"));
            Map<String, Object> pack = s.find("packages", "id", req.require("package_id"));
            if (pack == null) {
                throw new HttpError(400, "Please choose a package");
            }
            double total;
            try {
                total = Double.parseDouble(req.require("total_cost"));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "total_cost must be a number");
            }
            if (total <= 0) {
                throw new HttpError(400, "Please choose a monitoring duration");
            }
            boolean cash = "cash".equals(req.param("payment_mode"));
            String stamp = LocalDateTime.now().format(AppointmentApi.STAMP);
            synchronized (s) {
                Map<String, Object> subscription = obj();
                subscription.putAll(req.params());
                subscription.put("created", stamp);
                subscription = s.insert("subscriptions", subscription);
                s.insert("invoices", obj("partner_id", doctor.get("id"), "patient_id", patient.get("id"),
                        "booking_type", "rpm", "ref_id", subscription.get("id"), "total_cost", req.param("total_cost"),
                        "payment_mode", cash ? "Cash" : "Online", "order_status", cash ? "Paid" : "Pending",
                        "transaction_date", stamp, "plan_type", pack.get("package_name")));
            }
            Notices.add(s, patient.get("id"), Notices.OTHER, "A care package was set up for you: " + pack.get("package_name"));
            return Json.message("Package created for " + AppointmentApi.name(patient));
        });
    }
}
