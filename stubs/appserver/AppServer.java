// Stand-in for the app's server, which can't be reached here: a small HTTPS server on this machine
// that answers for app-server.example and updates.example with the files under a folder, each at
// its URL's path (www/ beside this file holds help.json and version.json). The JVM that runs the
// app finds it through -Djdk.net.hosts.file and trusts its certificate through
// -Djavax.net.ssl.trustStore; make-keys.sh writes both.
// Run: java -cp target/classes appserver.AppServer <folder> <keystore.p12> <password> [port]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServer {
    private final HttpsServer server;
    private final Path root;

    private AppServer(Path root, Path keyStore, char[] password, int port) throws IOException, GeneralSecurityException {
        this.root = root.toAbsolutePath().normalize();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::serve);
        server.start();
    }

    public static AppServer start(Path root, Path keyStore, char[] password, int port) throws IOException, GeneralSecurityException {
        return new AppServer(root, keyStore, password, port);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : "Not found\n".getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", found ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        start(Paths.get(args[0]), Paths.get(args[1]), args[2].toCharArray(), port);
        System.out.println("App server stand-in on 127.0.0.1:" + port + ", serving " + args[0]);
    }
}
