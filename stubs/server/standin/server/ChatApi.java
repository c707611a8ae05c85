package standin.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/** Chat: a user's chat partners (from the store's links), the messages between two users, sending one. */
final class ChatApi {
    /** Each link table with its two sides. */
    private static final String[][] LINKS = {{"partner_doctors", "partner_id", "doctor_id"},
            {"partner_patients", "partner_id", "patient_id"}, {"doctor_patients", "doctor_id", "patient_id"}};

    private ChatApi() {
    }

    static void seed(Store s) {
        s.insert("chat_messages", obj("from_id", 2, "to_id", 1, "message", "Is Ravi's report in?", "created", "2024-03-01 09:00:00"));
        s.insert("chat_messages", obj("from_id", 1, "to_id", 2, "message", "Yes, uploaded this morning.", "created", "2024-03-01 09:05:00"));
        s.insert("chat_messages", obj("from_id", 2, "to_id", 1, "message", "Thanks, I'll look.", "created", "2024-03-01 09:07:00"));
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/rallatra/associated_users", req -> {
            Map<String, Object> user = user(s, req.require("user_id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] link : LINKS) {
                for (int side = 1; side <= 2; side++) {
                    for (Map<String, Object> row : s.where(link[0], link[side], user.get("id"))) {
                        Map<String, Object> other = s.find("users", "id", row.get(link[3 - side]));
                        // freeMsg: the messages this partner has sent the user
                        list.add(obj("id", String.valueOf(other.get("id")),
                                "profile_pic", Files.url(Files.USERS_DIR + other.get("profile_pic")),
                                "name", other.get("first_name") + " " + other.get("last_name"),
                                "freeMsg", between(s, other.get("id"), user.get("id")).size()));
                    }
                }
            }
            return obj("chat_list", list);
        });

        r.on("GET", "rallatraRest/api/rallatra/message", req -> {
            Object from = user(s, req.require("from_id")).get("id");
            Object to = user(s, req.require("to_id")).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : s.where("chat_messages", row -> sent(row, from, to) || sent(row, to, from))) {
                Map<String, Object> sender = s.find("users", "id", m.get("from_id"));
                list.add(obj("id", String.valueOf(sender.get("id")), "message_content", m.get("message"),
                        "created", m.get("created"), "name", sender.get("first_name") + " " + sender.get("last_name"),
                        "profile_pic", Files.url(Files.USERS_DIR + sender.get("profile_pic"))));
            }
            return obj("message", list);
        });

        r.on("POST", "rallatraRest/api/rallatra/chat", req -> {
            Map<String, Object> from = user(s, req.require("from"));
            Map<String, Object> to = user(s, req.require("to"));
            String message = req.require("message");
            String created = req.param("created");
            if (created == null || created.isEmpty()) {
                created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            }
            s.insert("chat_messages", obj("from_id", from.get("id"), "to_id", to.get("id"), "message", message,
                    "created", created));
            Notices.add(s, to.get("id"), Notices.MESSAGE, "New message from " + from.get("first_name") + " " + from.get("last_name"));
            return Json.message("Message sent");
        });
    }

    private static Map<String, Object> user(Store s, String id) {
        Map<String, Object> user = s.find("users", "id", id);
        if (user == null) {
            throw new HttpError(404, "User not found");
        }
        return user;
    }

    private static List<Map<String, Object>> between(Store s, Object from, Object to) {
        return s.where("chat_messages", row -> sent(row, from, to));
    }

    private static boolean sent(Map<String, Object> row, Object from, Object to) {
        return Store.same(row.get("from_id"), from) && Store.same(row.get("to_id"), to);
    }
}
