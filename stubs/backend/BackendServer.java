// Stand-in for the app's backend (the server behind AppConstants.MAIN_URL), on the JDK's HTTP
// server: the API calls (POST, JSON or multipart; the work is in Store), uploaded and generated
// pictures served back by URL (GET), and the OSS object upload the video publish makes (PUT).
// Local to this machine: it listens on the loopback address only.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class BackendServer {

    /** JVM-wide marker of the running server, so a start from another class loader finds it too. */
    private static final String RUNNING = "villageline.backend.url";
    private static final Pattern GENERATED = Pattern.compile("gen/([0-9a-fA-F]{6})_(\\d+)x(\\d+)\\.png");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    private final Path dir;
    private final AtomicInteger fileSeq = new AtomicInteger();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private String localBase;

    private BackendServer(Path dir) {
        this.dir = dir;
    }

    /**
     * Starts the server on the loopback address (port 0 = any free port) and answers its base URL,
     * e.g. "http://localhost:8090/". A second call in the same JVM answers the running server's URL.
     */
    public static synchronized String start(int port) {
        String url = System.getProperty(RUNNING);
        if (url != null) return url;
        try {
            System.setProperty("java.awt.headless", "true");
            BackendServer b = new BackendServer(Files.createTempDirectory("villageline-backend"));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", b::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so the server's dispatcher thread is a daemon as well
            // and never keeps a test or app JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            b.localBase = "http://localhost:" + server.getAddress().getPort() + "/";
            System.setProperty(RUNNING, b.localBase);
            return b.localBase;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Runs until killed, on the port in the system property villageline.port (default 8090). */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("Village Line backend stand-in at " + start(Integer.getInteger("villageline.port", 8090)));
        Thread.currentThread().join();
    }

    /**
     * The OSS endpoint handed out with the STS credentials: this server, by host name. The OSS
     * SDK then puts the object at endpoint + "/" + key.
     */
    static String ossEndpoint(String base) {
        URI u = URI.create(base);
        String host = u.getHost();
        if (host == null || host.matches("[0-9.]+") || host.contains(":")) host = "localhost";
        return "http://" + host + ":" + u.getPort();
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = x.getRequestHeaders().getFirst("Host");
            String base = host == null ? localBase : "http://" + host + "/";
            switch (x.getRequestMethod()) {
                case "PUT":
                    ossPut(x, path);
                    break;
                case "GET":
                    serve(x, path);
                    break;
                case "POST":
                    Store.Req r = new Store.Req();
                    r.base = base;
                    r.userId = x.getRequestHeaders().getFirst("userId");
                    r.token = x.getRequestHeaders().getFirst("token");
                    readBody(x, r);
                    send(x, 200, "application/json;charset=utf-8",
                            GSON.toJson(store.call(path, r)).getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    send(x, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    // ---- request bodies ----

    private void readBody(HttpExchange x, Store.Req r) throws IOException {
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1), r);
        } else if (body.length > 0) {
            // Signed JSON: every value is a string; the timestamp and sign keys ride along unused.
            Map<?, ?> m = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            if (m != null) m.forEach((k, v) -> r.p.put(String.valueOf(k),
                    v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
                            : v == null ? null : String.valueOf(v)));
        }
    }

    private void multipart(byte[] body, String boundary, Store.Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start), head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attribute(headers, "name"), file = attribute(headers, "filename");
            if (name != null && file != null) {
                r.files.put(name, saveUpload(file, content));
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * Stores an uploaded file and answers its path relative to the base URL. A picture's name
     * carries its size as WxH, which the app reads to pick the landscape or portrait view.
     */
    private String saveUpload(String filename, byte[] bytes) throws IOException {
        int dot = filename.lastIndexOf('.');
        String ext = dot >= 0 ? filename.substring(dot).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String size = "";
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                size = "_" + reader.getWidth(0) + "x" + reader.getHeight(0);
                ext = "." + reader.getFormatName().toLowerCase().replace("jpeg", "jpg");
            }
        } catch (Exception ignored) {
            // not a picture ImageIO reads: no size in the name
        }
        String name = "files/f" + fileSeq.incrementAndGet() + size + ext;
        Files.createDirectories(dir.resolve("files"));
        Files.write(dir.resolve(name), bytes);
        return name;
    }

    // ---- OSS object upload ----

    private void ossPut(HttpExchange x, String path) throws Exception {
        byte[] bytes = x.getRequestBody().readAllBytes();
        Path root = dir.resolve("oss"), f = root.resolve(path).normalize();
        if (path.isEmpty() || !f.startsWith(root)) {
            send(x, 400, "text/plain", new byte[0]);
            return;
        }
        Files.createDirectories(f.getParent());
        Files.write(f, bytes);
        store.addOssObject(path);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02X", b));
        x.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        x.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()).toUpperCase());
        send(x, 200, "application/xml", new byte[0]);
    }

    // ---- files ----

    private void serve(HttpExchange x, String path) throws IOException {
        Matcher g = GENERATED.matcher(path);
        if (g.matches()) {
            send(x, 200, "image/png", pictures.computeIfAbsent(path, p -> picture(Integer.parseInt(g.group(1), 16),
                    Integer.parseInt(g.group(2)), Integer.parseInt(g.group(3)))));
            return;
        }
        Path f = dir.resolve(path).normalize();
        if ((path.startsWith("files/") || path.startsWith("oss/")) && f.startsWith(dir) && Files.isRegularFile(f)) {
            String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
            if (type == null) type = path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            send(x, 200, type, Files.readAllBytes(f));
        } else {
            send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A solid-colour PNG of the given size (at most 1024 a side). */
    private static byte[] picture(int rgb, int w, int h) {
        BufferedImage img = new BufferedImage(Math.max(1, Math.min(w, 1024)), Math.max(1, Math.min(h, 1024)),
                BufferedImage.TYPE_INT_RGB);
        int[] row = new int[img.getWidth()];
        Arrays.fill(row, rgb);
        for (int y = 0; y < img.getHeight(); y++) img.setRGB(0, y, row.length, 1, row, 0, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        }
    }
}
