package standin.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static standin.server.Json.obj;

/**
 * The notifications the store writes for a user when something happens to them. Types as the
 * app's icons read them: 0 an appointment, 1 a message, 2 anything else.
 */
final class Notices {
    static final int APPOINTMENT = 0;
    static final int MESSAGE = 1;
    static final int OTHER = 2;

    private Notices() {
    }

    static void add(Store s, Object userId, int type, String text) {
        s.insert("notifications", obj("user_id", userId, "noti_msg", text, "noti_type", type,
                "created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }
}
