/*
 * Stand-in for the magazine's server (magazine.example), which can't be had here. It serves the issues found in a
 * folder, a sub-folder per issue named by its id, holding issue.properties (formattedDate), cover.jpg, the pages
 * 1.jpg, 2.jpg, ... and issue.pdf. The app reaches it unchanged, with the server as the JVM's HTTP proxy; having
 * no certificate, it gets HTTPS requests as plain HTTP.
 */
package example.magazine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class MagazineServer {
    private final File issuesFolder;
    private final HttpServer server;
    private final List<String> deviceTokens = new CopyOnWriteArrayList<>();

    public MagazineServer(File issuesFolder) throws IOException {
        this.issuesFolder = issuesFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sends every HTTP and HTTPS request of this JVM, whatever its host, to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", url.getHost(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // a JVM takes it once
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The device tokens registered for push, in order. */
    public List<String> getDeviceTokens() {
        return deviceTokens;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/issues/";
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(keyValue.length == 2 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        List<String> json = new ArrayList<>();
        if (path.equals("/apps/cover.php")) {
            for (File issue : issues()) {
                String id = issue.getName();
                json.add(object("magazineId", id, "formattedDate", formattedDate(issue),
                        "coverImageUrl", files + id + "/cover.jpg", "magazineUrl", files + id + "/issue.pdf"));
            }
            send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/apps/magazine_jpg.php")) {
            File issue = issue(form.get("Id"));
            for (int pageNo = 1; issue != null && new File(issue, pageNo + ".jpg").isFile(); pageNo++) {
                json.add(object("pageNo", String.valueOf(pageNo), "formattedDate", formattedDate(issue),
                        "imagePath", files + issue.getName() + "/" + pageNo + ".jpg"));
            }
            send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/apppush/register_gcm.php")) {
            String token = form.getOrDefault("device_token", "");
            if (!token.isEmpty()) {
                deviceTokens.add(token);
            }
            send(exchange, 200, (token.isEmpty() ? "missing device_token" : "success").getBytes(StandardCharsets.UTF_8));
        } else {
            String[] parts = path.split("/");
            File issue = parts.length == 4 && parts[1].equals("issues") ? issue(parts[2]) : null;
            File file = issue == null || parts[3].equals("..") ? null : new File(issue, parts[3]);
            if (file != null && file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        }
    }

    private List<File> issues() {
        File[] issues = issuesFolder.listFiles(folder -> new File(folder, "issue.properties").isFile());
        Arrays.sort(issues);
        return Arrays.asList(issues);
    }

    private File issue(String id) {
        for (File issue : issues()) {
            if (issue.getName().equals(id)) {
                return issue;
            }
        }
        return null;
    }

    private static String formattedDate(File issue) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(new File(issue, "issue.properties"))) {
            properties.load(reader);
        }
        return properties.getProperty("formattedDate");
    }

    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(',').append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return "{" + json.substring(1) + "}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
