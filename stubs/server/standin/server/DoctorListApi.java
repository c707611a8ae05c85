package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/** The system's doctors, optionally filtered by doctor_id and doctor_name. */
final class DoctorListApi {
    private DoctorListApi() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/link_doctor_list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> doctor : s.where("users", "role_id", 2)) {
                String name = doctor.get("first_name") + " " + doctor.get("last_name");
                if (LinkApi.matches(doctor.get("id"), name, req.param("doctor_id"), req.param("doctor_name"))) {
                    list.add(obj("doctor_id", String.valueOf(doctor.get("id")), "doctor_name", name));
                }
            }
            return obj("doctors_list", list);
        });
    }
}
