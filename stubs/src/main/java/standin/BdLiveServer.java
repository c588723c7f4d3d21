// Stand-in for the BD-Live servers: a small HTTP file server over a folder on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Serves {@code <folder>/<host>/<path>} for HEAD and GET, with {@code Range: bytes=<from>-[<to>]}
 * for resumed downloads. The code names its hosts in plain URLs; with the JVM's HTTP proxy
 * properties pointing here, the request line carries the absolute URI, and so the host. Without
 * a host in the request line the Host header names it.
 */
public class BdLiveServer implements HttpHandler {
    private final File folder;
    private final HttpServer server;

    public BdLiveServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Sets http.proxyHost and http.proxyPort of this JVM to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
            }
            File file = new File(new File(folder, host), uri.getPath());
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)
                    || !(head || "GET".equals(ex.getRequestMethod()))) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length(), from = 0, to = length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            int status = 200;
            // Only a single range of the form bytes=from- or bytes=from-to is honoured. A suffix
            // range such as bytes=-500, or a list of ranges, does not match, so the whole file is
            // sent with status 200, where an HTTP server that supports ranges would answer with
            // 206.
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] r = range.substring(6).split("-", -1);
                from = Long.parseLong(r[0]);
                if (r[1].length() > 0) {
                    to = Math.min(to, Long.parseLong(r[1]));
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            long count = to - from + 1;
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, count == 0 ? -1 : count);
            RandomAccessFile in = new RandomAccessFile(file, "r");
            OutputStream out = ex.getResponseBody();
            try {
                in.seek(from);
                byte[] buf = new byte[8192];
                int n;
                while (count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0) {
                    out.write(buf, 0, n);
                    count -= n;
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    /** {@code BdLiveServer <folder> [port]}: serves the folder until the process ends. */
    public static void main(String[] args) throws IOException {
        BdLiveServer s = new BdLiveServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("BD-Live stand-in on 127.0.0.1:" + s.getPort() + " serving " + args[0]);
    }
}
