/*
 * Serves a doctor's profile screens from the shared in-memory Store. `seed` fills the degree,
 * speciality and council master lists plus sample rows for user 1, and `register` binds the GET,
 * POST and DELETE routes on the Router. The save routes check their input before a block
 * synchronized on the Store that replaces the user's clinics, registrations or bank details, or
 * adds degrees and specialities the user lacks. Slot saves expand a from/to range into
 * fixed-length rows for each chosen day. Uploads go through `document`, which replaces the row of
 * the same kind and writes the file with the type read from its leading bytes.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * The doctor's profile parts the set-up tabs edit: clinics and phones, degrees, specialities and council
 * registrations (with their master lists), bank details, video-consultation slots and documents.
 */
final class DoctorProfileApi {
    static final String DOCUMENTS_DIR = "assets/uploads/documents/";
    private static final String NOW = "yyyy-MM-dd HH:mm:ss";

    private DoctorProfileApi() {
    }

    static void seed(Store s) {
        String[] degrees = {"MBBS", "MD", "MS", "BDS"};
        for (int i = 0; i < degrees.length; i++) {
            s.insert("master_degree", obj("id", i + 1, "degree_name", degrees[i]));
        }
        String[] specialities = {"Cardiology", "Dermatology", "General Medicine", "Paediatrics"};
        for (int i = 0; i < specialities.length; i++) {
            s.insert("master_speciality", obj("id", i + 1, "speciality_name", specialities[i]));
        }
        String[] councils = {"Medical Council of India", "Karnataka Medical Council", "Maharashtra Medical Council"};
        for (int i = 0; i < councils.length; i++) {
            s.insert("master_mci", obj("id", i + 1, "mci_name", councils[i]));
        }
        // the partner's own profile, as the set-up tabs show it
        s.insert("doctor_degrees", obj("user_id", 1, "degree_name", "MBBS"));
        s.insert("doctor_specialities", obj("user_id", 1, "speciality_name", "General Medicine"));
        s.insert("doctor_mci", obj("user_id", 1, "mci_id", 2, "registration_number", "KMC-20431"));
        s.insert("clinics", obj("user_id", 1, "clinic_name", "City Care Clinic", "clinic_address", "5 Marine Drive",
                "clinic_country_id", 1, "clinic_state_id", 2, "clinic_city_id", 3, "clinic_pincode", "400002",
                "clinic_phone_number", "02240001234"));
        s.insert("bank_details", obj("user_id", 1, "bank_name", "Western Bank", "account_holder_name", "Asha Rao",
                "account_number", "001234567890", "account_type", "Savings", "ifsc_code", "WEST0001234",
                "pan_number", "ABCPR1234K", "address", "21 FC Road", "pincode", "411004",
                "country_id", 1, "state_id", 2, "city_id", 4));
        s.insert("doctor_slots", obj("user_id", 1, "day", "Monday", "slot_time", "10:00 - 10:30", "slot_duration", "30",
                "availability_flag", 1, "created", "2024-01-15 10:00:00"));
        document(s, 1, "photo", "image/png", Files.png(0x1565c0));
        document(s, 1, "degree", "application/pdf", AccountApi.pdf("MBBS degree certificate - Asha Rao"));
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/doctorclinic", req -> {
            Map<String, Object> user = user(s, req.require("doctor_id"));
            List<Map<String, Object>> clinics = new ArrayList<>();
            for (Map<String, Object> c : s.where("clinics", "user_id", user.get("id"))) {
                clinics.add(obj("id", c.get("id"), "user_id", c.get("user_id"),
                        "clinic_phone_number", c.get("clinic_phone_number"), "clinic_name", c.get("clinic_name"),
                        "clinic_address", c.get("clinic_address"), "clinic_country_id", c.get("clinic_country_id"),
                        "clinic_state_id", c.get("clinic_state_id"), "clinic_city_id", c.get("clinic_city_id"),
                        "clinic_pincode", c.get("clinic_pincode"), "status", 1));
            }
            return obj("email_id", user.get("email_id"), "mobile_number", text(user.get("mobile")),
                    "secondry_mobile_number", text(user.get("secondry_mobile_number")), "clinic", clinics);
        });

        r.on("POST", "rallatraRest/api/partner/doctorclinic", req -> {
            Map<String, Object> user = user(s, req.require("doctor_id"));
            List<String> names = req.params("clinic_name[]");
            List<Map<String, Object>> clinics = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).trim().isEmpty()) {
                    throw new HttpError(400, "Clinic " + (i + 1) + ": the clinic name is required");
                }
                int country = number(at(req, "country_id[]", i));
                int state = number(at(req, "state_id[]", i));
                int city = number(at(req, "city_id[]", i));
                if (s.find("state", "id", state) == null || !Store.same(s.find("state", "id", state).get("country_id"), country)
                        || s.find("city", "id", city) == null || !Store.same(s.find("city", "id", city).get("state_id"), state)) {
                    throw new HttpError(400, "Clinic " + (i + 1) + ": the city, state and country do not match");
                }
                clinics.add(obj("user_id", user.get("id"), "clinic_name", names.get(i),
                        "clinic_address", at(req, "clinic_address[]", i), "clinic_country_id", country,
                        "clinic_state_id", state, "clinic_city_id", city, "clinic_pincode", at(req, "pin_code[]", i),
                        "clinic_phone_number", at(req, "phone_number[]", i)));
            }
            synchronized (s) {
                user.put("mobile", req.require("mobile_number"));
                user.put("secondry_mobile_number", text(req.param("secondry_mobile_number")));
                s.delete("clinics", "user_id", user.get("id"));
                for (Map<String, Object> clinic : clinics) {
                    s.insert("clinics", clinic);
                }
            }
            return Json.message("Contact details saved");
        });

        r.on("GET", "rallatraRest/api/partner/master_degree_speciality", req -> obj(
                "master_degree", s.table("master_degree"),
                "master_speciality", s.table("master_speciality"),
                "master_mci", s.table("master_mci")));

        r.on("GET", "rallatraRest/api/partner/degree_speciality", req -> {
            Object id = user(s, req.require("doctor_id")).get("id");
            List<Map<String, Object>> degrees = new ArrayList<>();
            for (Map<String, Object> d : s.where("doctor_degrees", "user_id", id)) {
                degrees.add(obj("id", d.get("id"), "degree_name", d.get("degree_name")));
            }
            List<Map<String, Object>> specialities = new ArrayList<>();
            for (Map<String, Object> d : s.where("doctor_specialities", "user_id", id)) {
                specialities.add(obj("id", d.get("id"), "speciality_name", d.get("speciality_name")));
            }
            List<Map<String, Object>> registrations = new ArrayList<>();
            for (Map<String, Object> m : s.where("doctor_mci", "user_id", id)) {
                registrations.add(obj("mci_id", m.get("mci_id"), "id", m.get("id"),
                        "registration_number", m.get("registration_number"),
                        "mci_name", s.find("master_mci", "id", m.get("mci_id")).get("mci_name")));
            }
            return obj("doctor_degree", degrees, "doctor_speciality", specialities, "doctor_mci", registrations);
        });

        // degrees and specialities chosen are added (once each); the registration rows replace the saved ones
        r.on("POST", "rallatraRest/api/partner/degree_speciality", req -> {
            Object id = user(s, req.require("doctor_id")).get("id");
            List<String> numbers = req.params("registration_number[]");
            List<String> councils = req.params("registration_council[]");
            List<Map<String, Object>> registrations = new ArrayList<>();
            for (int i = 0; i < numbers.size(); i++) {
                if (numbers.get(i).trim().isEmpty()) {
                    continue;
                }
                if (i >= councils.size() || s.find("master_mci", "id", councils.get(i)) == null) {
                    throw new HttpError(400, "Registration " + numbers.get(i) + ": choose a council");
                }
                registrations.add(obj("user_id", id, "mci_id", number(councils.get(i)),
                        "registration_number", numbers.get(i).trim()));
            }
            known(s, req.params("degree[]"), "master_degree", "degree_name");
            known(s, req.params("speciality[]"), "master_speciality", "speciality_name");
            synchronized (s) {
                addNames(s, id, req.params("degree[]"), "doctor_degrees", "degree_name");
                addNames(s, id, req.params("speciality[]"), "doctor_specialities", "speciality_name");
                s.delete("doctor_mci", "user_id", id);
                for (Map<String, Object> registration : registrations) {
                    s.insert("doctor_mci", registration);
                }
            }
            return Json.message("Professional details saved");
        });

        r.on("DELETE", "rallatraRest/api/partner/degree_speciality/{type}/{id}", req -> {
            boolean degree = "degree".equals(req.path("type"));
            if (s.delete(degree ? "doctor_degrees" : "doctor_specialities", "id", req.path("id")) == 0) {
                throw new HttpError(404, (degree ? "Degree" : "Speciality") + " not found");
            }
            return Json.message((degree ? "Degree" : "Speciality") + " removed");
        });

        r.on("GET", "rallatraRest/api/partner/bankdetails", req -> {
            Object id = user(s, req.require("doctor_id")).get("id");
            Map<String, Object> bank = s.find("bank_details", "user_id", id);
            Map<String, Object> reply = obj("id", bank == null ? 0 : bank.get("id"));
            for (String key : new String[]{"country_id", "state_id", "city_id"}) {
                reply.put(key, bank == null ? 0 : bank.get(key));
            }
            for (String key : new String[]{"bank_name", "account_holder_name", "account_number", "account_type",
                    "ifsc_code", "pan_number", "address", "pincode"}) {
                reply.put(key, bank == null ? "" : bank.get(key));
            }
            return obj("doctor_bank_details", reply);
        });

        r.on("POST", "rallatraRest/api/partner/bankdetails", req -> {
            Object id = user(s, req.require("id")).get("id");
            String ifsc = req.require("ifsc_code").trim().toUpperCase();
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                throw new HttpError(400, "IFSC code must be 4 letters, a zero and 6 letters or digits");
            }
            Map<String, Object> row = obj("user_id", id, "bank_name", req.require("bank_name"),
                    "account_holder_name", req.require("acc_name"), "account_number", req.require("acc_number"),
                    "account_type", req.require("acc_type"), "ifsc_code", ifsc, "pan_number", req.require("pan_number"),
                    "address", req.require("address"), "pincode", req.require("pin_code"),
                    "country_id", number(req.require("country_id")), "state_id", number(req.require("state_id")),
                    "city_id", number(req.require("city_id")));
            synchronized (s) {
                s.delete("bank_details", "user_id", id);
                s.insert("bank_details", row);
            }
            return Json.message("Bank details saved");
        });

        r.on("GET", "rallatraRest/api/partner/timeslots", req -> {
            List<Map<String, Object>> slots = new ArrayList<>();
            LocalTime time = LocalTime.of(8, 0);
            for (int i = 1; !time.isAfter(LocalTime.of(20, 0)); i++, time = time.plusMinutes(30)) {
                slots.add(obj("slot_id", i, "time_slot_data", time.toString()));
            }
            return obj("slots", slots);
        });

        r.on("GET", "rallatraRest/api/partner/doctor_slot", req -> {
            Object id = user(s, req.require("doctor_id")).get("id");
            return obj("doctor_slot", s.where("doctor_slots", "user_id", id));
        });

        // every weekday chosen gets the slots of the given length from from_time up to to_time
        r.on("POST", "rallatraRest/api/partner/doctor_slot", req -> {
            Object id = user(s, req.require("doctor_id")).get("id");
            LocalTime from = time(req.require("from_time"));
            LocalTime to = time(req.require("to_time"));
            int minutes = number(req.require("slot_duration"));
            if (minutes <= 0) {
                throw new HttpError(400, "The slot length must be more than zero minutes");
            }
            if (from.plusMinutes(minutes).isAfter(to) || !from.isBefore(to)) {
                throw new HttpError(400, "The end time must leave room for at least one slot after the start time");
            }
            List<String> days = new ArrayList<>();
            for (String day : req.params("weekday_1[]")) {
                if (!day.trim().isEmpty()) {
                    days.add(day.trim());
                }
            }
            if (days.isEmpty()) {
                throw new HttpError(400, "Choose at least one day");
            }
            String created = LocalDateTime.now().format(DateTimeFormatter.ofPattern(NOW));
            synchronized (s) {
                for (String day : days) {
                    for (LocalTime t = from; !t.plusMinutes(minutes).isAfter(to); t = t.plusMinutes(minutes)) {
                        String slot = t + " - " + t.plusMinutes(minutes);
                        s.delete("doctor_slots", row -> Store.same(row.get("user_id"), id)
                                && Store.same(row.get("day"), day) && Store.same(row.get("slot_time"), slot));
                        s.insert("doctor_slots", obj("user_id", id, "day", day, "slot_time", slot,
                                "slot_duration", String.valueOf(minutes), "availability_flag", 1, "created", created));
                    }
                }
            }
            return Json.message("Slots saved");
        });

        r.on("DELETE", "rallatraRest/api/partner/doctor_slot/{id}", req -> {
            if (s.delete("doctor_slots", "id", req.path("id")) == 0) {
                throw new HttpError(404, "Slot not found");
            }
            return Json.message("Slot removed");
        });

        r.on("GET", "rallatraRest/api/partner/doctordocuments", req -> {
            Object id = user(s, req.require("doctor_id")).get("id");
            return obj("submitted_document_list", s.where("documents", "user_id", id));
        });

        // each file part replaces the document of its kind; its type is read from the file itself
        r.on("POST", "rallatraRest/api/partner/doctor_doc", req -> {
            Object id = user(s, req.require("doctor_id")).get("id");
            if (req.files().isEmpty()) {
                throw new HttpError(400, "Choose a document to upload");
            }
            synchronized (s) {
                for (Upload file : req.files()) {
                    document(s, id, file.name, type(file), file.bytes);
                }
            }
            return Json.message("Documents uploaded");
        });
    }

    /** Stores a document file under the documents folder and its row (one per user and kind). */
    static void document(Store s, Object userId, String kind, String type, byte[] bytes) {
        String extension = type.equals("application/pdf") ? ".pdf" : type.equals("image/jpeg") ? ".jpg"
                : type.startsWith("image/") ? ".png" : ".bin";
        String created = LocalDateTime.now().format(DateTimeFormatter.ofPattern(NOW));
        s.delete("documents", row -> Store.same(row.get("user_id"), userId) && Store.same(row.get("document_type"), kind));
        Map<String, Object> row = s.insert("documents", obj("user_id", userId, "document_type", kind,
                "file_type", type, "status", 1, "created", created));
        String name = "doc" + userId + "_" + kind.replaceAll("[^A-Za-z0-9]", "") + "_" + row.get("id") + extension;
        row.put("file_name", name);
        Files.put(DOCUMENTS_DIR + name, type, bytes);
    }

    /** The type of an uploaded file by its first bytes (the app labels most parts multipart/form-data). */
    static String type(Upload file) {
        byte[] b = file.bytes;
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 4 && new String(b, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return "application/pdf";
        }
        return file.contentType;
    }

    static Map<String, Object> user(Store s, String id) {
        Map<String, Object> user = s.find("users", "id", id);
        if (user == null) {
            throw new HttpError(404, "User not found");
        }
        return user;
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new HttpError(400, "Not a number: " + value);
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String at(Req req, String key, int i) {
        List<String> values = req.params(key);
        return i < values.size() ? values.get(i) : "";
    }

    private static LocalTime time(String text) {
        try {
            return LocalTime.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "Not a time: " + text);
        }
    }

    private static void known(Store s, List<String> names, String master, String key) {
        for (String name : names) {
            if (s.find(master, key, name) == null) {
                throw new HttpError(400, "Unknown " + key.replace("_name", "") + ": " + name);
            }
        }
    }

    /** Adds the names that the user does not hold yet. */
    private static void addNames(Store s, Object userId, List<String> names, String table, String key) {
        for (String name : names) {
            if (s.where(table, row -> Store.same(row.get("user_id"), userId) && Store.same(row.get(key), name)).isEmpty()) {
                s.insert(table, obj("user_id", userId, key, name));
            }
        }
    }
}
