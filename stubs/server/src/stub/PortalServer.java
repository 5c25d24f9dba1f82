// Stand-in for the backend of the app at portal.shipping.example: an HTTPS server that routes
// /api/... calls to the Store, serves kept files at /<relative path> and the no-payment page at
// /pay/<invoice id>.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    interface Call {
        Map<String, Object> run(Model.User user, String token, Form form, String[] args);
    }

    record Route(String method, Pattern path, boolean needsAuth, Call call) {}

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    PortalServer(Store store) {
        this.store = store;
        open("GET", "/business", (u, t, f, a) -> store.business());
        open("POST", "/account/login", (u, t, f, a) -> store.login(f));
        open("POST", "/account/otp/verify", (u, t, f, a) -> store.verifyOtp(f));
        open("POST", "/account/otp/resend", (u, t, f, a) -> store.resendOtp(f));
        open("POST", "/account/forgotpassword", (u, t, f, a) -> store.forgotPassword(f));
        auth("GET", "/account", (u, t, f, a) -> store.account(u));
        auth("POST", "/account/update", (u, t, f, a) -> store.updateAccount(u, f));
        auth("POST", "/account/address", (u, t, f, a) -> store.addAddress(u, f));
        auth("POST", "/account/password/change", (u, t, f, a) -> store.changePassword(u, f));
        auth("GET", "/account/logout", (u, t, f, a) -> store.logout(t));
        auth("GET", "/account/customer", (u, t, f, a) -> store.customer(u));
        auth("GET", "/account/notifications", (u, t, f, a) -> store.notifications(u));
        auth("GET", "/shipments", (u, t, f, a) -> store.shipments(u));
        auth("POST", "/shipments", (u, t, f, a) -> store.createShipment(u, f));
        auth("GET", "/shipment/fields", (u, t, f, a) -> store.fields());
        auth("GET", "/shipment/id/([^/]+)", (u, t, f, a) -> store.shipmentById(u, a[0]));
        auth("GET", "/shipment/tracking/([^/]+)", (u, t, f, a) -> store.shipmentByTracking(u, a[0]));
        auth("POST", "/shipment/([^/]+)/addcomment", (u, t, f, a) -> store.addComment(u, a[0], f));
        auth("POST", "/shipment/([^/]+)/upload", (u, t, f, a) -> store.upload(u, a[0], f));
        auth("POST", "/shipment/([^/]+)/product", (u, t, f, a) -> store.addProduct(u, a[0], f));
        auth("GET", "/invoices", (u, t, f, a) -> store.invoices(u));
        auth("GET", "/invoice/([^/]+)", (u, t, f, a) -> store.invoice(u, a[0]));
        auth("GET", "/invoice/([^/]+)/sendmail", (u, t, f, a) -> store.sendInvoice(u, a[0]));
    }

    private void open(String method, String path, Call call) { routes.add(new Route(method, Pattern.compile(path), false, call)); }

    private void auth(String method, String path, Call call) { routes.add(new Route(method, Pattern.compile(path), true, call)); }

    public static void main(String[] args) throws Exception {
        String keystore = null, storepass = null, businessType = null, seed = "stubs/server/seed";
        int port = 443;
        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            switch (args[i]) {
                case "--keystore" -> keystore = value;
                case "--storepass" -> storepass = value;
                case "--business-type" -> businessType = value;
                case "--port" -> port = Integer.parseInt(value);
                case "--seed" -> seed = value;
                default -> usage("unknown argument " + args[i]);
            }
            if (value == null) usage("missing value for " + args[i]);
            i++;
        }
        if (keystore == null || storepass == null) usage("--keystore and --storepass are required");
        if (businessType != null && !businessType.equals("1") && !businessType.equals("2")) usage("--business-type is 1 or 2");

        Store store = new Store(Path.of(seed), businessType);
        char[] pass = storepass.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        PortalServer portal = new PortalServer(store);
        server.createContext("/", portal::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PortalServer listening on 127.0.0.1:" + port);
        System.out.flush();
    }

    private static void usage(String problem) {
        System.err.println(problem + "\nusage: java stub.PortalServer --keystore <PKCS12 file> --storepass <password>"
                + " [--business-type 1|2] [--port 443] [--seed stubs/server/seed]");
        System.exit(2);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.equals("/api") || path.startsWith("/api/")) {
                api(ex, path.substring(4));
            } else if (ex.getRequestMethod().equals("GET")) {
                page(ex, path.substring(1));
            } else {
                json(ex, 404, Store.error("Not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json(ex, 500, Store.error("Server error"));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(ex.getRequestMethod())) continue;
            String token = bearer(ex);
            Model.User user = store.userByToken(token);
            if (route.needsAuth() && user == null) {
                json(ex, 403, Store.error("Session expired, please log in again"));
                return;
            }
            Form form = route.method().equals("POST")
                    ? Form.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes())
                    : new Form();
            String[] args = new String[m.groupCount()];
            for (int i = 0; i < args.length; i++) args[i] = m.group(i + 1);
            json(ex, 200, route.call().run(user, token, form, args));
            return;
        }
        if (pathKnown) json(ex, 405, Store.error("Method not allowed"));
        else json(ex, 404, Store.error("Not found"));
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return h.substring(7).trim();
    }

    /** Kept files at /<relative path>, the no-payment page at /pay/<invoice id>. */
    private void page(HttpExchange ex, String relative) throws IOException {
        if (relative.startsWith("pay/")) {
            Model.Invoice inv = store.invoiceById(relative.substring(4));
            if (inv == null) {
                html(ex, 404, "Invoice not found", "There is no such invoice.");
            } else {
                html(ex, 200, "Invoice " + inv.invoiceNo, "Amount: " + inv.amount + " " + inv.currency + ". "
                        + (inv.status > 0 ? "This invoice is already paid." : "This portal takes no payment; the invoice stays unpaid."));
            }
            return;
        }
        if (relative.startsWith("reset/")) {
            html(ex, 200, "Password reset", "This portal does not reset passwords; your password is unchanged.");
            return;
        }
        byte[] data = store.file(relative);
        if (data == null) {
            json(ex, 404, Store.error("Not found"));
            return;
        }
        send(ex, 200, contentType(relative), data);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void html(HttpExchange ex, int code, String title, String text) throws IOException {
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        send(ex, code, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
