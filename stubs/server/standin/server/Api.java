package standin.server;

/** Every area's routes: one register line per area. */
final class Api {
    private Api() {
    }

    static void registerAll(Router r, Store s) {
        AuthApi.register(r, s);
    }
}
