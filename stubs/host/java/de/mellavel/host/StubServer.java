package de.mellavel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to (news API, notification server, media and video hosts), which cannot
 * be had here. It listens on 127.0.0.1:80, and with TLS on 127.0.0.1:443 (the news API); stubs/hosts maps the code's
 * host names to this machine (surefire's -Djdk.net.hosts.file). A GET or POST of http(s)://HOST/PATH is answered
 * with the file stubs/www/HOST/PATH, or 404.
 * Every request is recorded, and a run may answer a given URL otherwise (e.g. an error status, a broken body, no length).
 * POSTs to the notification server keep its registrations: register stores regId → device_id, unregister removes it.
 */
public final class StubServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String url;
        public final String body;

        Request(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }
    }

    private static final Path ROOT = Paths.get("stubs", "www");
    private static final List<Request> REQUESTS = new ArrayList<>();
    private static final Map<String, Object[]> ANSWERS = new ConcurrentHashMap<>();
    private static final Set<String> CHUNKED = ConcurrentHashMap.newKeySet();
    private static final String NOTIFICATION_SERVER = "http://notification-server.example/registerdevice/";
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    private static final char[] TLS_PASSWORD = "stubpass".toCharArray();
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once; later calls only forget the recorded requests, the special answers and the devices. */
    public static synchronized void start() throws IOException {
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
        ANSWERS.clear();
        CHUNKED.clear();
        DEVICES.clear();
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", StubServer::handle);
        tls.start();
    }

    /** The key of target/stub-tls.p12, which build/android.py makes; the tests trust its certificate (stub-trust.p12). */
    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("target", "stub-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers http(s)://HOST/PATH (without query) with this status and body until the next start(). */
    public static void answer(String url, int status, String body) {
        ANSWERS.put(url, new Object[] {status, body.getBytes(StandardCharsets.UTF_8)});
    }

    /** Sends http(s)://HOST/PATH (without query) chunked, with no length, until the next start(). */
    public static void chunked(String url) {
        CHUNKED.add(url);
    }

    /** The requests received since start(), oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The devices registered at the notification server: regId → device_id. */
    public static Map<String, String> devices() {
        return new HashMap<>(DEVICES);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String url = (exchange instanceof HttpsExchange ? "https://" : "http://") + host + path;
        synchronized (REQUESTS) {
            REQUESTS.add(new Request(exchange.getRequestMethod(), query == null ? url : url + "?" + query, body));
        }
        int status = 404;
        byte[] answer = new byte[0];
        Object[] special = ANSWERS.get(url);
        Path file = ROOT.resolve(host + path).normalize();
        if (special != null) {
            status = (Integer) special[0];
            answer = (byte[]) special[1];
        } else if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
            status = 200;
            answer = Files.readAllBytes(file);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            status = notificationServer(url, body);
        }
        exchange.sendResponseHeaders(status, CHUNKED.contains(url) ? 0 : answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Register needs a regId (else 400); unregister knows only registered ones (else 404); other POSTs are 404. */
    private static int notificationServer(String url, String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                    field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        String regId = form.getOrDefault("regId", "");
        if (url.equals(NOTIFICATION_SERVER + "registerdevice")) {
            if (regId.isEmpty()) {
                return 400;
            }
            DEVICES.put(regId, form.getOrDefault("device_id", ""));
            return 200;
        }
        if (url.equals(NOTIFICATION_SERVER + "unregisterdevice")) {
            return DEVICES.remove(regId) != null ? 200 : 404;
        }
        return 404;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
