package standin.server;

import java.util.Map;

import static standin.server.Json.obj;

/** A user's personal details (the partner profile and the doctor's personal tab), kept on the users row. */
final class PartnerProfileApi {
    private static final String[] FIELDS = {"first_name", "last_name", "father_name", "date_of_birth", "gender",
            "address", "pin_code", "residence_phone_number"};

    private PartnerProfileApi() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/partnerprofile", req -> {
            Map<String, Object> user = user(s, req);
            Map<String, Object> info = obj("id", user.get("id"), "email_id", user.get("email_id"),
                    "mobile_number", user.get("mobile"), "profile_pic", user.get("profile_pic"),
                    "country_id", number(user.get("country_id")), "state_id", number(user.get("state_id")),
                    "city_id", number(user.get("city_id")));
            for (String field : FIELDS) {
                info.put(field, user.get(field) == null ? "" : user.get(field));
            }
            return obj("personal_info", info);
        });

        r.on("POST", "rallatraRest/api/partner/partnerprofile", req -> {
            Map<String, Object> user = user(s, req);
            req.require("first_name");
            req.require("last_name");
            synchronized (s) {
                for (String field : FIELDS) {
                    if (req.param(field) != null) {
                        user.put(field, req.param(field));
                    }
                }
                for (String field : new String[]{"country_id", "state_id", "city_id"}) {
                    if (req.param(field) != null) {
                        user.put(field, number(req.param(field)));
                    }
                }
            }
            return Json.message("Profile saved");
        });
    }

    /** The user named by partner_id or doctor_id. */
    private static Map<String, Object> user(Store s, Req req) {
        String id = req.param("partner_id") != null ? req.param("partner_id") : req.require("doctor_id");
        Map<String, Object> user = s.find("users", "id", id);
        if (user == null) {
            throw new HttpError(404, "User not found");
        }
        return user;
    }

    private static int number(Object value) {
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Not a number: " + value);
        }
    }
}
