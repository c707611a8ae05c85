package standin.server;

/** Every area's routes and seed rows: one line per area in each list. */
final class Api {
    private Api() {
    }

    static void registerAll(Router r, Store s) {
        AuthApi.register(r, s);
        ReferenceApi.register(r, s);
        AppointmentApi.register(r, s);
        NotificationApi.register(r, s);
        ChatApi.register(r, s);
        AccountApi.register(r, s);
        ProfileApi.register(r, s);
        LinkApi.register(r, s);
        EhrApi.register(r, s);
        PatientApi.register(r, s);
        RecordApi.register(r, s);
        DashboardConfigApi.register(r, s);
        PackageApi.register(r, s);
        PartnerDashboardApi.register(r, s);
        DashboardApi.register(r, s);
        EhrRecordApi.register(r, s);
        DoctorProfileApi.register(r, s);
        PrescriptionApi.register(r, s);
        PatientAccountApi.register(r, s);
    }

    /** Runs after the shared seed (users, links, reference data), on every reset. */
    static void seedAll(Store s) {
        AppointmentApi.seed(s);
        NotificationApi.seed(s);
        ChatApi.seed(s);
        ProfileApi.seed(s);
        EhrApi.seed(s);
        PatientApi.seed(s);
        RecordApi.seed(s);
        DashboardConfigApi.seed(s);
        PackageApi.seed(s);
        DashboardApi.seed(s);
        EhrRecordApi.seed(s);
        DoctorProfileApi.seed(s);
        PrescriptionApi.seed(s);
        PatientAccountApi.seed(s);
    }
}
