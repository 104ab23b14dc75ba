// A stand-in server for the remote services the app and its roadside SDK call: the roadside API,
// the mobile gateway, the payments and tokenizer hosts, the map web services and the app store
// page. One HTTPS server on 127.0.0.1:443 answers every host; a hosts file
// (-Djdk.net.hosts.file=stubs/server/hosts) points the code's host names here and a trust store
// made by stubs/server/make-keys.sh lets the clients trust its certificate.
//
// Settings (system properties): stub.port (443), stub.keystore (target/stub-tls/server.p12),
// stub.storepass (changeit), stub.data (stubs/server/data), stub.envConfig
// (src/main/res/raw/get_env_config.json), stub.tokenTtlSeconds (3600), stub.storeVersion (12.0.0).
// POST /__stub/expire-tokens on any host ends every token issued so far; POST
// /__stub/store-version?v=X makes the store page publish version X; POST /__stub/busy?status=N
// makes the roadside API answer its next call with status N (429, 500, 503: busy or down).
package stubs.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The status the roadside API answers its next call with; 0 for none. */
    private static final AtomicInteger BUSY = new AtomicInteger();

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stub.port", 443);
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.out.println("stub server: port " + port + " is taken; another instance serves");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                Req r = new Req(exchange);
                route(r);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    exchange.sendResponseHeaders(500, -1);
                } catch (Exception ignored) {
                    // headers already sent
                }
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server ready on https://127.0.0.1:" + port);
    }

    private static void route(Req r) throws Exception {
        String host = r.host();
        if (r.path.equals("/__stub/expire-tokens") && r.method.equals("POST")) {
            r.json(200, "{\"expired\":" + Tokens.expireAll() + "}");
        } else if (r.path.equals("/__stub/store-version") && r.method.equals("POST")) {
            StorePage.version = r.q("v");
            r.json(200, "{\"version\":\"" + StorePage.version + "\"}");
        } else if (r.path.equals("/__stub/busy") && r.method.equals("POST")) {
            BUSY.set(Integer.parseInt(r.q("status")));
            r.json(200, "{\"status\":" + BUSY.get() + "}");
        } else if (host.endsWith("roadside.example") && r.path.startsWith(RoadsideApi.BASE)) {
            int busy = BUSY.getAndSet(0);
            if (busy != 0) {
                r.error(busy, "The service is busy; try again later");
            } else {
                RoadsideApi.handle(r);
            }
        } else if (host.equals("mobile-gateway.example")) {
            MobileGateway.handle(r);
        } else if (host.endsWith("payments.example") || host.equals("tokenizer.example")) {
            Payments.handle(r);
        } else if (host.equals("maps.googleapis.com")) {
            MapsApi.handle(r);
        } else if (host.equals("play.google.com")) {
            StorePage.handle(r);
        } else {
            r.send(404, "text/plain", "The stand-in server does not serve " + host + r.path);
        }
    }
}
