package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/** The prescription template: its header and body fields, and the values each partner saved for them. */
final class PrescriptionApi {
    private static final String FILES_DIR = "assets/uploads/prescriptions/";

    private PrescriptionApi() {
    }

    static void seed(Store s) {
        field(s, "header", "h1", "text", "Name on the letterhead");
        field(s, "header", "h2", "text", "Registration line");
        field(s, "header", "h3", "radio", "Print the clinic logo");
        field(s, "header", "h4", "file", "Letterhead logo");
        field(s, "body", "b1", "text", "Standard advice");
        field(s, "body", "b2", "radio", "Print a follow-up date");
        field(s, "body", "b3", "checkbox", "Sections to print").put("children",
                Arrays.asList(obj("id", "c1", "label", "Vitals"), obj("id", "c2", "label", "Diagnosis"),
                        obj("id", "c3", "label", "Medication"), obj("id", "c4", "label", "Investigations")));
        field(s, "body", "b4", "file", "Signature image");
    }

    private static Map<String, Object> field(Store s, String section, String id, String type, String label) {
        return s.insert("prescription_fields", obj("section", section, "field_id", id, "type", type, "label", label));
    }

    @SuppressWarnings("unchecked")
    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/prescription", req -> {
            Object partner = DoctorProfileApi.user(s, req.require("partner_id")).get("id");
            List<Map<String, Object>> header = new ArrayList<>();
            List<Map<String, Object>> body = new ArrayList<>();
            for (Map<String, Object> f : s.table("prescription_fields")) {
                String value = value(s, partner, f.get("field_id"));
                Map<String, Object> row = obj("id", f.get("field_id"), "type", f.get("type"), "label", f.get("label"),
                        "value", value);
                if ("header".equals(f.get("section"))) {
                    header.add(row);
                    continue;
                }
                row.put("parent", "");
                if (f.get("children") != null) {
                    List<Map<String, Object>> children = new ArrayList<>();
                    for (Map<String, Object> c : (List<Map<String, Object>>) f.get("children")) {
                        boolean checked = Arrays.asList(value.split(",")).contains(String.valueOf(c.get("id")));
                        children.add(obj("id", c.get("id"), "type", "checkbox", "label", c.get("label"),
                                "checked", checked ? "1" : "0"));
                    }
                    row.put("child", children);
                }
                body.add(row);
            }
            return obj("doctor_prescription", obj("header", header, "body", body));
        });

        // text parts and file parts are named by field id; each part sent replaces that field's value
        r.on("POST", "rallatraRest/api/partner/configure_prescription", req -> {
            Object partner = DoctorProfileApi.user(s, req.require("partner_id")).get("id");
            String section = req.require("type");
            if (!section.equals("header") && !section.equals("body")) {
                throw new HttpError(400, "type must be header or body");
            }
            synchronized (s) {
                for (Map<String, Object> f : s.where("prescription_fields", "section", section)) {
                    Object id = f.get("field_id");
                    Upload file = req.file(String.valueOf(id));
                    String value = req.param(String.valueOf(id));
                    if (file != null) {
                        String type = DoctorProfileApi.type(file);
                        String path = FILES_DIR + "p" + partner + "_" + id + "_" + file.filename.replaceAll(".*[/\\\\]", "");
                        Files.put(path, type, file.bytes);
                        value = Files.url(path);
                    }
                    if (value != null) {
                        s.delete("prescription_values", row -> Store.same(row.get("partner_id"), partner)
                                && Store.same(row.get("field_id"), id));
                        s.insert("prescription_values", obj("partner_id", partner, "field_id", id, "value", value));
                    }
                }
            }
            return Json.message("Prescription " + section + " saved");
        });
    }

    private static String value(Store s, Object partner, Object fieldId) {
        for (Map<String, Object> row : s.where("prescription_values", "partner_id", partner)) {
            if (Store.same(row.get("field_id"), fieldId)) {
                return String.valueOf(row.get("value"));
            }
        }
        return "";
    }
}
