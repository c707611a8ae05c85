package standin.server;

import java.util.Map;

import static standin.server.Json.obj;

/** A user's personal profile (partner_id from the partner's page, doctor_id from the doctor's set-up). */
final class ProfileApi {
    private static final String[] TEXTS = {"first_name", "last_name", "gender", "address", "pin_code",
            "residence_phone_number", "father_name", "date_of_birth"};
    private static final String[] IDS = {"country_id", "state_id", "city_id"};

    private ProfileApi() {
    }

    static void seed(Store s) {
        Map<String, Object> partner = s.find("users", "id", 1);
        partner.putAll(obj("country_id", 1, "state_id", 2, "city_id", 4, "pin_code", "411001",
                "residence_phone_number", "0205550101"));
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/partnerprofile", req -> {
            Map<String, Object> user = user(s, req);
            Map<String, Object> info = obj("id", user.get("id"), "email_id", user.get("email_id"),
                    "mobile_number", user.get("mobile"));
            for (String key : TEXTS) {
                info.put(key, user.get(key) == null ? "" : user.get(key));
            }
            for (String key : IDS) {
                info.put(key, user.get(key) == null ? 0 : Integer.parseInt(String.valueOf(user.get(key))));
            }
            return obj("personal_info", info);
        });

        r.on("POST", "rallatraRest/api/partner/partnerprofile", req -> {
            Map<String, Object> user = user(s, req);
            req.require("first_name");
            req.require("last_name");
            synchronized (s) {
                for (String key : TEXTS) {
                    if (req.param(key) != null) {
                        user.put(key, req.param(key));
                    }
                }
                for (String key : IDS) {
                    if (req.param(key) != null) {
                        user.put(key, number(key, req.param(key)));
                    }
                }
            }
            return Json.message("Profile updated successfully");
        });
    }

    private static int number(String key, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, key + " must be a number");
        }
    }

    /** The user named by partner_id or doctor_id. */
    private static Map<String, Object> user(Store s, Req req) {
        String id = req.param("partner_id") != null ? req.param("partner_id") : req.param("doctor_id");
        if (id == null || id.trim().isEmpty()) {
            throw new HttpError(400, "partner_id or doctor_id is required");
        }
        Map<String, Object> user = s.find("users", "id", id);
        if (user == null) {
            throw new HttpError(404, "User not found");
        }
        return user;
    }
}
