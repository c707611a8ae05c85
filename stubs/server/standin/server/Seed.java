package standin.server;

import static standin.server.Json.obj;

/**
 * Demo accounts and reference data. Users: 1 partner (role 3), 2-4 doctors (role 2), 5-8 patients (role 4).
 * Passwords: partner123, doctor123, patient123.
 */
final class Seed {
    private static final String CREATED = "2024-01-15 10:00:00";

    private Seed() {
    }

    static void fill(Store s) {
        user(s, 1, 3, "Asha", "Rao", "partner@example.com", "partner123", "9800000001", "Female", "12 Park Street", 0x2e7d32);
        user(s, 2, 2, "Vikram", "Mehta", "doctor1@example.com", "doctor123", "9800000002", "Male", "4 Lake Road", 0x1565c0);
        user(s, 3, 2, "Leela", "Nair", "doctor2@example.com", "doctor123", "9800000003", "Female", "9 Hill View", 0x6a1b9a);
        user(s, 4, 2, "Karan", "Singh", "doctor3@example.com", "doctor123", "9800000004", "Male", "22 Mall Road", 0x00838f);
        user(s, 5, 4, "Ravi", "Kumar", "patient1@example.com", "patient123", "9800000005", "Male", "3 Station Road", 0xc62828);
        user(s, 6, 4, "Meena", "Iyer", "patient2@example.com", "patient123", "9800000006", "Female", "18 Temple Street", 0xef6c00);
        user(s, 7, 4, "Arjun", "Das", "patient3@example.com", "patient123", "9800000007", "Male", "7 River Lane", 0xad1457);
        user(s, 8, 4, "Priya", "Shah", "patient4@example.com", "patient123", "9800000008", "Female", "30 Garden Road", 0x4e342e);

        for (int doctor = 2; doctor <= 4; doctor++) {
            s.insert("partner_doctors", obj("partner_id", 1, "doctor_id", doctor));
        }
        for (int patient = 5; patient <= 8; patient++) {
            s.insert("partner_patients", obj("partner_id", 1, "patient_id", patient));
        }
        s.insert("doctor_patients", obj("doctor_id", 2, "patient_id", 5));
        s.insert("doctor_patients", obj("doctor_id", 2, "patient_id", 6));
        s.insert("doctor_patients", obj("doctor_id", 3, "patient_id", 7));
        s.insert("doctor_patients", obj("doctor_id", 4, "patient_id", 8));

        s.insert("country", obj("id", 1, "value", "India"));
        s.insert("country", obj("id", 2, "value", "United States"));
        s.insert("state", obj("id", 1, "value", "Karnataka", "country_id", 1));
        s.insert("state", obj("id", 2, "value", "Maharashtra", "country_id", 1));
        s.insert("state", obj("id", 3, "value", "California", "country_id", 2));
        s.insert("state", obj("id", 4, "value", "Texas", "country_id", 2));
        s.insert("city", obj("id", 1, "value", "Bengaluru", "state_id", 1));
        s.insert("city", obj("id", 2, "value", "Mysuru", "state_id", 1));
        s.insert("city", obj("id", 3, "value", "Mumbai", "state_id", 2));
        s.insert("city", obj("id", 4, "value", "Pune", "state_id", 2));
        s.insert("city", obj("id", 5, "value", "San Francisco", "state_id", 3));
        s.insert("city", obj("id", 6, "value", "Los Angeles", "state_id", 3));
        s.insert("city", obj("id", 7, "value", "Austin", "state_id", 4));
        s.insert("city", obj("id", 8, "value", "Houston", "state_id", 4));

        s.insert("services", obj("id", 1, "name", "Video consultation", "cost", 500));
        s.insert("services", obj("id", 2, "name", "Clinic visit", "cost", 300));
        s.insert("services", obj("id", 3, "name", "Remote monitoring", "cost", 1000));
        Api.seedAll(s);
    }

    /** A user row plus its picture (a solid square of the given colour) under assets/uploads/users/. */
    private static void user(Store s, int id, int roleId, String firstName, String lastName, String email,
                             String password, String mobile, String gender, String address, int colour) {
        String picture = "user" + id + ".png";
        s.insert("users", obj("id", id, "role_id", roleId, "first_name", firstName, "last_name", lastName,
                "email_id", email, "password", password, "mobile", mobile, "gender", gender, "address", address,
                "profile_pic", picture, "created_date", CREATED));
        Files.put(Files.USERS_DIR + picture, "image/png", Files.png(colour));
    }
}
