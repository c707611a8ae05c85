package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/** A user's notifications, as Notices.add wrote them. */
final class NotificationApi {
    private NotificationApi() {
    }

    static void seed(Store s) {
        Notices.add(s, 1, Notices.OTHER, "Priya Shah was linked to Dr. Karan Singh");
        Notices.add(s, 1, Notices.APPOINTMENT, "Ravi Kumar booked an appointment with Dr. Vikram Mehta");
        Notices.add(s, 1, Notices.MESSAGE, "New message from Vikram Mehta");
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/rallatra/notification", req -> {
            String userId = req.require("user_id");
            if (s.find("users", "id", userId) == null) {
                throw new HttpError(404, "User not found");
            }
            // newest first; rows of the same second in reverse order of writing
            List<Map<String, Object>> rows = s.where("notifications", "user_id", userId);
            Collections.reverse(rows);
            rows.sort(Comparator.comparing(n -> String.valueOf(n.get("created")), Comparator.reverseOrder()));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : rows) {
                list.add(obj("noti_msg", n.get("noti_msg"), "admin_read_flag", "0", "doctor_read_flag", "0",
                        "patient_read_flag", "0", "noti_type", n.get("noti_type")));
            }
            return obj("notification", list);
        });
    }
}
