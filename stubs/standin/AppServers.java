// Stand-in for the app's servers, which cannot be had here: the app host (client config, device info,
// payment check, tab pages), the web-app config server, the upload server and the tracker servers,
// on one local HTTP port and, given a PKCS12 keystore, one HTTPS port.
// Start: mvn -q compile && java -cp target/classes standin.AppServers [port] [data folder] [https port keystore password]
// It keeps what it receives in the data folder; settings.json there is what it offers: the version
// update (softUpdate, forceUpdate), the experiment cookie it sets (experiment), the secret that signs
// webapps/batchGet (hmacSecret) and the key its web-app packages are encrypted with (dekKey). The
// packages are webapps/<id>.json (the list entry) and webapps/<id>.zip; urd.json is the route table
// that webapps/urd answers (404 without it). A GET on a receiving path lists what arrived there.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServers {

    private static final String[] RECEIVING = {"/gw/common-center/deviceInfo/update", "/gw/cf-member/deviceInfo/update",
            "/trace", "/native", "/device", "/event", "/webapps/batchGet"};

    public static HttpServer start(int port, File data) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
    }

    /** The same on HTTPS, with the key and certificate of a PKCS12 keystore. */
    public static HttpServer startTls(int port, File data, File keystore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return serve(server, data);
    }

    private static HttpServer serve(HttpServer server, File data) {
        data.mkdirs();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/gw/cf-client-config/v1/clientConfig", ex -> {
            experiment(ex, data);
            String soft = setting(data, "softUpdate"), force = setting(data, "forceUpdate");
            send(ex, 200, "application/json", "{\"code\":\"0\",\"data\":{\"versionUpdate\":{\"android\":{\"softUpdate\":\""
                    + soft + "\",\"forceUpdate\":\"" + force + "\"}}}}");
        });
        for (String path : RECEIVING) {
            server.createContext(path, ex -> {
                File log = new File(data, path.substring(1).replace('/', '_') + ".jsonl");
                if ("POST".equals(ex.getRequestMethod())) {
                    if (path.equals("/webapps/batchGet") && !signed(ex, data)) {
                        send(ex, 401, "application/json", "{\"code\":\"401\"}");
                        return;
                    }
                    StringBuilder entry = new StringBuilder("{");
                    for (String header : new String[]{"Cookie", "Client-Basic", "Authorization"}) {
                        entry.append('"').append(header).append("\":").append(quote(String.valueOf(ex.getRequestHeaders().getFirst(header)))).append(',');
                    }
                    entry.append("\"body\":").append(json(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8))).append("}\n");
                    Files.write(log.toPath(), entry.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    if (path.equals("/webapps/batchGet")) {
                        send(ex, 200, "application/json", "{\"code\":\"0\",\"data\":{\"webapps\":" + packages(ex, data) + "}}");
                        return;
                    }
                    if (path.startsWith("/gw/")) experiment(ex, data);
                    send(ex, 200, "application/json", "{\"code\":\"0\",\"message\":\"\"}");
                } else {
                    send(ex, 200, "application/x-ndjson", log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
                }
            });
        }
        server.createContext("/gw/cf-buy/paymentFinish", ex -> {
            read(ex.getRequestBody());
            send(ex, 200, "application/json", "{\"code\":\"0\",\"data\":{\"data\":\"unpaid\",\"needAction\":false}}");
        });
        server.createContext("/api/resource/upload", ex -> {
            byte[] body = read(ex.getRequestBody());
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("filename=\"([^\"]+)\"").matcher(text);
            String boundary = text.substring(0, Math.max(0, text.indexOf("\r\n")));
            int start = name.find() ? text.indexOf("\r\n\r\n", name.end()) + 4 : -1;
            int end = start < 4 ? -1 : text.indexOf("\r\n" + boundary, start);
            if (end < 0) {
                send(ex, 400, "application/json", "{\"code\":\"400\",\"message\":\"no file\"}");
                return;
            }
            File files = new File(data, "files");
            files.mkdirs();
            String fileName = System.currentTimeMillis() + "-" + new File(name.group(1)).getName();
            Files.write(new File(files, fileName).toPath(), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            String url = scheme(ex) + ex.getRequestHeaders().getFirst("Host") + "/files/" + fileName;
            send(ex, 200, "application/json", "{\"code\":\"0\",\"data\":{\"url\":\"" + url + "\"}}");
        });
        server.createContext("/files/", ex -> {
            File file = new File(new File(data, "files"), new File(ex.getRequestURI().getPath()).getName());
            if (file.isFile()) send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            else send(ex, 404, "text/plain", "not found");
        });
        server.createContext("/webapps/urd", ex -> {
            File table = new File(data, "urd.json");
            int refused = !signed(ex, data) ? 401 : table.isFile() ? 0 : 404;
            if (refused != 0) {
                send(ex, refused, "application/json", "{\"code\":\"" + refused + "\"}");
                return;
            }
            send(ex, 200, "application/json", "{\"code\":\"0\",\"data\":" + new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8) + "}");
        });
        server.createContext("/webapps/", ex -> {
            File zip = new File(new File(data, "webapps"), new File(ex.getRequestURI().getPath()).getName().replace(".dek", ".zip"));
            if (!zip.isFile()) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            try {
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(setting(data, "dekKey").getBytes(StandardCharsets.UTF_8), "AES"));
                send(ex, 200, "application/octet-stream", aes.doFinal(Files.readAllBytes(zip.toPath())));
            } catch (GeneralSecurityException e) {
                send(ex, 500, "text/plain", e.toString());
            }
        });
        server.createContext("/", ex -> send(ex, 200, "text/html",
                "<html><body><h1>" + ex.getRequestURI().getPath() + "</h1></body></html>"));
        server.start();
        return server;
    }

    private static String setting(File data, String key) throws IOException {
        File settings = new File(data, "settings.json");
        if (!settings.exists()) return "";
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : "";
    }

    /** The Authorization header is SDK-HMAC-SHA256 over x-date, in lowercase hex, with hmacSecret. */
    private static boolean signed(HttpExchange ex, File data) throws IOException {
        String date = ex.getRequestHeaders().getFirst("x-date"), secret = setting(data, "hmacSecret");
        if (date == null || secret.isEmpty()) return false;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(date.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return ("SDK-HMAC-SHA256 Signature=" + hex).equals(ex.getRequestHeaders().getFirst("Authorization"));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** The list entries of the packages served, each with the address of its .dek here. */
    private static String packages(HttpExchange ex, File data) throws IOException {
        StringBuilder list = new StringBuilder("[");
        File[] entries = new File(data, "webapps").listFiles((dir, name) -> name.endsWith(".json"));
        for (File entry : entries == null ? new File[0] : entries) {
            String id = entry.getName().substring(0, entry.getName().length() - 5);
            String fields = new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8).trim();
            if (list.length() > 1) list.append(',');
            list.append(fields, 0, fields.lastIndexOf('}')).append(",\"dek\":\"").append(scheme(ex))
                    .append(ex.getRequestHeaders().getFirst("Host")).append("/webapps/").append(id).append(".dek\"}");
        }
        return list.append(']').toString();
    }

    private static void experiment(HttpExchange ex, File data) throws IOException {
        String experiment = setting(data, "experiment");
        if (!experiment.isEmpty()) ex.getResponseHeaders().add("Set-Cookie", "experiment=" + experiment + "; Path=/");
    }

    private static String scheme(HttpExchange ex) {
        return ex instanceof HttpsExchange ? "https://" : "http://";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String json(String body) {
        String trimmed = body.trim();
        return trimmed.startsWith("{") || trimmed.startsWith("[") ? trimmed : quote(trimmed);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "target/standin");
        start(port, data);
        System.out.println("App servers on http://127.0.0.1:" + port + "/ keeping data in " + data.getAbsolutePath());
        if (args.length > 4) {
            startTls(Integer.parseInt(args[2]), data, new File(args[3]), args[4]);
            System.out.println("and on https://127.0.0.1:" + args[2] + "/");
        }
    }
}
