package standin.server;

import java.util.Map;

import static standin.server.Json.obj;

/** Sign-in and sign-out. */
final class AuthApi {
    private AuthApi() {
    }

    static void register(Router r, Store s) {
        r.on("POST", "rallatraRest/api/partner/login", req -> {
            String email = req.require("email");
            String password = req.require("password");
            Map<String, Object> user = s.find("users", "email_id", email);
            if (user == null || !password.equals(user.get("password"))) {
                throw new HttpError(401, "Invalid email or password");
            }
            String deviceId = req.param("device_id");
            if (deviceId != null) {
                synchronized (s) {
                    s.delete("devices", row -> Store.same(row.get("user_id"), user.get("id"))
                            && Store.same(row.get("device_id"), deviceId));
                    s.insert("devices", obj("user_id", user.get("id"), "device_id", deviceId));
                }
            }
            return obj("id", user.get("id"),
                    "first_name", user.get("first_name"),
                    "last_name", user.get("last_name"),
                    "email_id", user.get("email_id"),
                    "user_status_flag", "1",
                    "popup_show_flag", 0,
                    "pwd_flag", 0,
                    "created_date", user.get("created_date"),
                    "profile_pic", Files.url(Files.USERS_DIR + user.get("profile_pic")),
                    "role_id", user.get("role_id"),
                    "providerID", "",
                    "is_dashboard", "1",
                    "address", user.get("address"),
                    "permission", "");
        });

        r.on("POST", "rallatraRest/api/rallatra/logout", req -> {
            String userId = req.require("user_id");
            String deviceId = req.param("device_id");
            if (s.find("users", "id", userId) == null) {
                throw new HttpError(404, "User not found");
            }
            s.delete("devices", row -> Store.same(row.get("user_id"), userId)
                    && Store.same(row.get("device_id"), deviceId));
            return Json.message("Logged out");
        });
    }
}
