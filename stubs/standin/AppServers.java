// Stand-in for the app's servers, which cannot be had here: the app host (client config, device info,
// payment check, tab pages), the upload server and the tracker servers, on one local HTTP port.
// Start: mvn -q compile && java -cp target/classes standin.AppServers [port] [data folder]
// It keeps what it receives in the data folder; settings.json there (softUpdate, forceUpdate) is the
// version update it offers, and a GET on a receiving path lists what arrived there.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServers {

    private static final String[] RECEIVING = {"/gw/common-center/deviceInfo/update", "/gw/cf-member/deviceInfo/update",
            "/trace", "/native", "/device", "/event"};

    public static HttpServer start(int port, File data) throws IOException {
        data.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gw/cf-client-config/v1/clientConfig", ex -> {
            String soft = setting(data, "softUpdate"), force = setting(data, "forceUpdate");
            send(ex, 200, "application/json", "{\"code\":\"0\",\"data\":{\"versionUpdate\":{\"android\":{\"softUpdate\":\""
                    + soft + "\",\"forceUpdate\":\"" + force + "\"}}}}");
        });
        for (String path : RECEIVING) {
            server.createContext(path, ex -> {
                File log = new File(data, path.substring(1).replace('/', '_') + ".jsonl");
                if ("POST".equals(ex.getRequestMethod())) {
                    String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
                    String entry = "{\"cookie\":\"" + cookie.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"body\":"
                            + json(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)) + "}\n";
                    Files.write(log.toPath(), entry.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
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
            int start = text.indexOf("\r\n\r\n") + 4;
            String boundary = text.substring(0, text.indexOf("\r\n"));
            int end = text.indexOf("\r\n" + boundary, start);
            if (!name.find() || start < 4 || end < 0) {
                send(ex, 400, "application/json", "{\"code\":\"400\",\"message\":\"no file\"}");
                return;
            }
            File files = new File(data, "files");
            files.mkdirs();
            String fileName = System.currentTimeMillis() + "-" + new File(name.group(1)).getName();
            Files.write(new File(files, fileName).toPath(), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + fileName;
            send(ex, 200, "application/json", "{\"code\":\"0\",\"data\":{\"url\":\"" + url + "\"}}");
        });
        server.createContext("/files/", ex -> {
            File file = new File(new File(data, "files"), new File(ex.getRequestURI().getPath()).getName());
            if (file.isFile()) send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            else send(ex, 404, "text/plain", "not found");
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

    private static String json(String body) {
        String trimmed = body.trim();
        return trimmed.startsWith("{") || trimmed.startsWith("[") ? trimmed : "\"" + trimmed.replace("\"", "\\\"") + "\"";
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "target/standin");
        start(port, data);
        System.out.println("App servers on http://127.0.0.1:" + port + "/ keeping data in " + data.getAbsolutePath());
    }
}
