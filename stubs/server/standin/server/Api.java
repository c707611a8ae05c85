package standin.server;

/** Every area's routes and seed rows: one line per area in each list. */
final class Api {
    private Api() {
    }

    static void registerAll(Router r, Store s) {
        AuthApi.register(r, s);
        ReferenceApi.register(r, s);
        AppointmentApi.register(r, s);
        PartnerProfileApi.register(r, s);
        DoctorProfileApi.register(r, s);
        PrescriptionApi.register(r, s);
        PatientAccountApi.register(r, s);
    }

    /** Runs after the shared seed (users, links, reference data), on every reset. */
    static void seedAll(Store s) {
        AppointmentApi.seed(s);
        DoctorProfileApi.seed(s);
        PrescriptionApi.seed(s);
        PatientAccountApi.seed(s);
    }
}
