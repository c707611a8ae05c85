package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Json.obj;

/**
 * The partner's accounts: an invoice for each appointment with the partner's doctors and for each row of
 * the "invoices" table (packages), each with its file under assets/invoices/ on the file hosts.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "rallatraRest/api/partner/accounts", req -> {
            String partnerId = req.require("partner_id");
            if (s.find("users", "id", partnerId) == null) {
                throw new HttpError(404, "User not found");
            }
            List<Map<String, Object>> invoices = new ArrayList<>();
            for (Map<String, Object> a : s.table("appointments")) {
                if (AppointmentApi.partnerHasDoctor(s, partnerId, a.get("doctor_id"))) {
                    invoices.add(invoice(s, "INV" + (1000 + (Integer) a.get("id")), "rpc", a.get("patient_id"),
                            cost(s, a), a.get("payment_mode"), a.get("payment_status"), a.get("appt_start_date"),
                            service(s, a).get("name"), null));
                }
            }
            for (Map<String, Object> i : s.table("invoices")) {
                if (Store.same(i.get("partner_id"), partnerId)
                        || AppointmentApi.partnerHasDoctor(s, partnerId, i.get("doctor_id"))) {
                    Object number = i.get("invoice_number");
                    invoices.add(invoice(s, number != null ? number : "INV" + (5000 + (Integer) i.get("id")),
                            i.get("booking_type") != null ? i.get("booking_type") : "rpm", i.get("patient_id"),
                            i.get("total_cost"), i.get("payment_mode"), i.get("order_status"),
                            i.get("transaction_date"), i.get("plan_type"), i.get("download_link")));
                }
            }
            invoices.sort((x, y) -> String.valueOf(y.get("transaction_date")).compareTo(String.valueOf(x.get("transaction_date"))));
            return obj("response", obj("invoices", invoices));
        });
    }

    /**
     * One invoice as the app reads it. Without a download_link of its own (a file already stored under
     * assets/), its PDF is written to assets/invoices/NUMBER.pdf.
     */
    private static Map<String, Object> invoice(Store s, Object number, Object bookingType, Object patientId,
                                               Object cost, Object mode, Object status, Object date,
                                               Object plan, Object link) {
        Map<String, Object> patient = s.find("users", "id", patientId);
        String name = patient == null ? "" : patient.get("first_name") + " " + patient.get("last_name");
        String day = date == null ? "" : String.valueOf(date).substring(0, Math.min(10, String.valueOf(date).length()));
        String paid = status == null ? "Pending" : String.valueOf(status);
        if (link == null) {
            link = "invoices/" + number + ".pdf";
            Files.put("assets/" + link, "application/pdf",
                    pdf("Invoice " + number + "  " + day + "  " + name + "  Rs " + cost + "  " + paid));
        }
        return obj("invoice_id", String.valueOf(number), "booking_type", String.valueOf(bookingType),
                "total_cost", String.valueOf(cost), "payment_mode", mode == null ? "Online" : String.valueOf(mode),
                "download_link", String.valueOf(link), "user_name", name, "order_status", paid,
                "transaction_date", day, "invoice_number", String.valueOf(number),
                "plan_type", plan == null ? "" : String.valueOf(plan));
    }

    /** The appointment's service (plan_id), the first service when it names none. */
    private static Map<String, Object> service(Store s, Map<String, Object> appointment) {
        Map<String, Object> service = s.find("services", "id", appointment.get("plan_id"));
        return service != null ? service : s.find("services", "id", 1);
    }

    private static Object cost(Store s, Map<String, Object> appointment) {
        Object cost = appointment.get("total_cost");
        return cost != null ? cost : service(s, appointment).get("cost");
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String line) {
        String text = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 12 Tf 40 800 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
