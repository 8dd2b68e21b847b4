/*
 * Stand-in for the video site's player-config server, which can't be reached here: a small HTTP
 * server on 127.0.0.1 (a free port). GET /video/<id>/config answers
 * {"request":{"files":{"progressive":[{"url":..,"width":..,"height":..},..]}}}, computed from the
 * files in <folder>/<id>/ named <width>x<height>.<ext>; each url is this server's own
 * /files/<id>/<name>, which serves the file. An id without a folder gets 404.
 * The app's URL stays as written: the system property player.config.address points the host
 * player.vimeo.com at this server, through a URLStreamHandlerFactory installed once per JVM.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerConfigServer {
    public static final String HOST = "player.vimeo.com";
    public static final String ADDRESS_PROPERTY = "player.config.address";
    /**
     * Sizes come from the file name alone, so 1280x720.mp4 is listed as width 1280 and height 720
     * whatever the file holds, unlike the real server, which reports the video's own size.
     */
    private static final Pattern VIDEO_FILE = Pattern.compile("(\\d+)x(\\d+)\\.\\w+");
    private final File folder;
    private final HttpServer server;

    public PlayerConfigServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        pointHostHere();
        System.setProperty(ADDRESS_PROPERTY, address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(ADDRESS_PROPERTY);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        File dir = path.length == 4 ? new File(folder, path[2]) : null;
        byte[] body = null;
        if (dir != null && dir.isDirectory() && path[1].equals("video") && path[3].equals("config")) {
            body = config(path[2], dir).getBytes(StandardCharsets.UTF_8);
        } else if (dir != null && path[1].equals("files") && new File(dir, path[3]).isFile()) {
            body = Files.readAllBytes(new File(dir, path[3]).toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private String config(String id, File dir) {
        StringBuilder progressive = new StringBuilder();
        for (File file : dir.listFiles()) {
            Matcher size = VIDEO_FILE.matcher(file.getName());
            if (size.matches()) {
                progressive.append(progressive.length() > 0 ? "," : "").append("{\"url\":\"").append(address())
                        .append("/files/").append(id).append('/').append(file.getName()).append("\",\"width\":")
                        .append(size.group(1)).append(",\"height\":").append(size.group(2)).append('}');
            }
        }
        return "{\"request\":{\"files\":{\"progressive\":[" + progressive + "]}}}";
    }

    private static void pointHostHere() throws IOException {
        final URL defaultHttps = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String address = System.getProperty(ADDRESS_PROPERTY);
                    // Unlike the real host, which is reached over HTTPS, requests to HOST go over
                    // plain HTTP to this server; any other https URL borrows the JVM's own handler
                    // from defaultHttps, which was built before the factory was installed, so that
                    // request does not come back here.
                    return HOST.equals(url.getHost()) && address != null ? new URL(address + url.getFile()).openConnection()
                            : new URL(defaultHttps, url.toExternalForm()).openConnection();
                }
            });
        } catch (Error alreadyInstalled) {
            // A JVM takes one factory; the one installed first reads the same property.
        }
    }
}
