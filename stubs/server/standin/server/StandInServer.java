// Stand-in for the app's servers (API and file hosts), for local runs and tests.
package standin.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP) with one router for every host name.
 * The TLS key comes from the PKCS12 file in system property test.tls.keystore (password "changeit"),
 * default target/test-tls/server.p12. System property standin.log logs each request to stderr.
 */
public final class StandInServer {
    private static Store store;

    private StandInServer() {
    }

    /** Starts both listeners once per JVM (class loader); later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (store != null) {
            return;
        }
        Store newStore = new Store();
        Router router = new Router();
        Api.registerAll(router, newStore);
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", router);
        https.setExecutor(executor);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", router);
        http.setExecutor(executor);

        https.start();
        http.start();
        store = newStore;
    }

    /** The running server's data (tests call store().reset() between tests); null before start(). */
    public static synchronized Store store() {
        return store;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("test.tls.keystore", "target/test-tls/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on https://127.0.0.1:443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }
}
