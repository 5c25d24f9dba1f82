// Stand-in for the backend of the app at portal.shipping.example: the seed data in memory and the
// logic of every API call. Each method returns the JSON answer as a map; kept files (seed files,
// uploads, avatars) live in memory under their relative path.
package stub;

import com.google.gson.FieldAttributes;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import stub.Model.*;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds all backend data in memory, loaded once from the JSON seed files, and answers each API
 * call with a map that Gson turns into snake_case JSON, leaving out fields marked Internal. Every
 * non-private instance method is synchronized on the store. Login tokens are random hex kept in a
 * map, and seed and uploaded files are kept in a map under their relative path, so nothing
 * outlives the process.
 */
class Store {
    static final String HOST = "https://portal.shipping.example/";
    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .disableHtmlEscaping()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Internal.class) != null; }
                public boolean shouldSkipClass(Class<?> c) { return false; }
            })
            .create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> SHIPMENT_KEYS = Set.of("vendor_name", "courier_name", "reference_no",
            "expected_delivery", "weight",
            "sender_name", "sender_phone", "sender_email", "sender_street_address",
            "sender_city", "sender_state", "sender_country", "sender_code",
            "receiver_name", "receiver_phone", "receiver_email", "receiver_street_address",
            "receiver_city", "receiver_state", "receiver_country", "receiver_code");

    private final SecureRandom random = new SecureRandom();
    private final JsonObject company;
    private final String businessType;
    private final List<SimpleAddress> receivingAddresses;
    private final Map<String, List<Field>> forms;
    private final List<User> users;
    private final List<Shipment> shipments;
    private final List<Invoice> invoices;
    private final List<Notification> notifications;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int fileCounter;

    static class Seed {
        JsonObject company;
        List<SimpleAddress> receivingAddresses;
        Map<String, List<Field>> fields;
    }

    Store(Path seedDir, String businessTypeOverride) throws IOException {
        Seed seed = read(seedDir.resolve("business.json"), Seed.class);
        company = seed.company;
        JsonObject business = company.getAsJsonObject("business");
        businessType = businessTypeOverride != null ? businessTypeOverride : business.get("business_type").getAsString();
        business.addProperty("business_type", businessType);
        receivingAddresses = seed.receivingAddresses;
        forms = seed.fields;
        if (!forms.containsKey(businessType)) throw new IllegalArgumentException("no booking form for business type " + businessType);
        users = read(seedDir.resolve("users.json"), new TypeToken<List<User>>() {}.getType());
        shipments = read(seedDir.resolve("shipments.json"), new TypeToken<List<Shipment>>() {}.getType());
        invoices = read(seedDir.resolve("invoices.json"), new TypeToken<List<Invoice>>() {}.getType());
        notifications = read(seedDir.resolve("notifications.json"), new TypeToken<List<Notification>>() {}.getType());
        for (Invoice inv : invoices) {
            inv.shipments = new ArrayList<>();
            for (int id : inv.shipmentIds) shipments.stream().filter(s -> s.id == id).forEach(inv.shipments::add);
        }
        Path fileDir = seedDir.resolve("files");
        if (Files.isDirectory(fileDir)) {
            try (Stream<Path> list = Files.list(fileDir)) {
                for (Path p : list.collect(Collectors.toList())) files.put("uploads/" + p.getFileName(), Files.readAllBytes(p));
            }
        }
    }

    private static <T> T read(Path file, Type type) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), type);
    }

    // ---- helpers ----

    static Map<String, Object> answer(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        if (message != null) m.put("message", message);
        return m;
    }

    static Map<String, Object> success(String message) { return answer("success", message); }

    static Map<String, Object> error(String message) { return answer("error", message); }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private String businessValue(String key) {
        return company.getAsJsonObject("business").get(key).getAsString();
    }

    /**
     * Sends nothing. Each message is printed as one line on standard output, with double quotes
     * turned into single quotes and line breaks in the body turned into spaces.
     */
    static void mail(String to, String subject, String body) {
        System.out.println("MAIL to=" + to + " subject=\"" + subject.replace('"', '\'') + "\" body=\""
                + body.replace('"', '\'').replace('\n', ' ') + "\"");
        System.out.flush();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private User userByEmail(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private User userById(String id) {
        return users.stream().filter(u -> String.valueOf(u.id).equals(id.trim())).findFirst().orElse(null);
    }

    private List<Shipment> shipmentsOf(User u) {
        return shipments.stream().filter(s -> s.userId == u.id)
                .sorted(Comparator.comparingInt((Shipment s) -> s.id).reversed()).collect(Collectors.toList());
    }

    private Shipment ownShipment(User u, String id) {
        return shipments.stream().filter(s -> s.userId == u.id && String.valueOf(s.id).equals(id)).findFirst().orElse(null);
    }

    private Invoice ownInvoice(User u, String id) {
        return invoices.stream().filter(i -> i.userId == u.id && String.valueOf(i.id).equals(id)).findFirst().orElse(null);
    }

    /** Keeps an uploaded file in memory and returns its relative path. */
    private String keep(String folder, Form.FilePart part) {
        String name = part.fileName.isEmpty() ? "file" : part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + folder + "/" + (++fileCounter) + "-" + name;
        files.put(path, part.data);
        return path;
    }

    private Attachment attach(Shipment s, String folder, Form.FilePart part) {
        Attachment a = new Attachment();
        a.fileName = part.fileName;
        a.createdAt = now();
        a.fullUrl = keep(folder, part);
        s.files.add(a);
        return a;
    }

    synchronized byte[] file(String relativePath) { return files.get(relativePath); }

    synchronized Invoice invoiceById(String id) {
        return invoices.stream().filter(i -> String.valueOf(i.id).equals(id)).findFirst().orElse(null);
    }

    synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    // ---- business and account ----

    synchronized Map<String, Object> business() {
        return with(success(null), "data", company);
    }

    synchronized Map<String, Object> login(Form f) {
        User u = userByEmail(f.get("email"));
        if (u == null || !u.password.equals(f.fields.getOrDefault("password", ""))) return error("Invalid email or password");
        if (!u.verified) {
            sendOtp(u);
            return with(answer("otp", "OTP sent to " + u.email), "user_id", u.id);
        }
        String token = randomHex(24);
        tokens.put(token, u.id);
        Map<String, Object> m = success("Login successful");
        m.put("access_token", token);
        m.put("user_id", u.id);
        return m;
    }

    private void sendOtp(User u) {
        u.otp = String.format("%06d", random.nextInt(1_000_000));
        mail(u.email, "OTP", "Your code is " + u.otp);
    }

    synchronized Map<String, Object> verifyOtp(Form f) {
        User u = userById(f.get("user_id"));
        if (u == null || u.otp == null || !u.otp.equals(f.get("otp"))) return error("Invalid OTP");
        u.verified = true;
        u.otp = null;
        return success("Account verified");
    }

    synchronized Map<String, Object> resendOtp(Form f) {
        User u = userById(f.get("user_id"));
        if (u == null) return error("No account found");
        sendOtp(u);
        return success("OTP sent to " + u.email);
    }

    synchronized Map<String, Object> forgotPassword(Form f) {
        String email = f.get("email");
        User u = userByEmail(email);
        if (u == null) return error("No account found for " + email);
        mail(u.email, "Password reset", "Reset your password at " + HOST + "reset/" + randomHex(16));
        return success("Password reset link sent to " + u.email);
    }

    synchronized Map<String, Object> account(User u) {
        JsonObject user = GSON.toJsonTree(u).getAsJsonObject();
        user.addProperty("runsheets", 0);
        user.addProperty("assigned_shipments", shipments.stream().filter(s -> s.driverId == u.id).count());
        user.addProperty("shipments", shipmentsOf(u).size());
        user.addProperty("notifications", notifications.stream().filter(n -> n.userId == u.id).count());
        user.addProperty("due", invoices.stream().filter(i -> i.userId == u.id && i.status <= 0).mapToDouble(i -> i.amount).sum());
        return with(success(null), "data", Map.of("user", user));
    }

    synchronized Map<String, Object> updateAccount(User u, Form f) {
        String email = f.fields.containsKey("email") ? f.get("email") : u.email;
        if (email.isEmpty()) return error("Email is required");
        User other = userByEmail(email);
        if (other != null && other != u) return error("Email " + email + " is already in use");
        if (f.fields.containsKey("title")) u.title = f.get("title");
        if (f.fields.containsKey("firstname")) u.firstName = f.get("firstname");
        if (f.fields.containsKey("lastname")) u.lastName = f.get("lastname");
        if (f.fields.containsKey("phone")) u.phoneNo = f.get("phone");
        if (f.fields.containsKey("identity_type")) u.identityType = f.get("identity_type");
        if (f.fields.containsKey("identity_no")) u.identityNo = f.get("identity_no");
        u.email = email;
        Form.FilePart avatar = f.files.get("avatar");
        if (avatar != null) u.avatar = HOST + keep("avatars", avatar);
        return success("Profile updated");
    }

    synchronized Map<String, Object> addAddress(User u, Form f) {
        if (f.get("name").isEmpty() || f.get("street_name").isEmpty()) return error("Name and street name are required");
        Address a = new Address();
        a.id = users.stream().flatMap(x -> x.addresses.stream()).mapToInt(x -> x.id).max().orElse(0) + 1;
        a.name = f.get("name");
        a.streetName = f.get("street_name");
        a.city = f.get("city");
        a.state = f.get("state");
        a.country = f.get("country");
        a.code = f.get("code");
        a.phone = f.get("phone");
        a.isDefault = f.get("is_default").equals("1") ? 1 : 0;
        if (a.isDefault == 1) u.addresses.forEach(x -> x.isDefault = 0);
        u.addresses.add(a);
        return success("Address added");
    }

    synchronized Map<String, Object> changePassword(User u, Form f) {
        String current = f.fields.getOrDefault("current_password", "");
        String next = f.fields.getOrDefault("new_password", "");
        if (!u.password.equals(current)) return error("Current password is incorrect");
        if (next.isEmpty()) return error("New password must not be empty");
        if (!next.equals(f.fields.getOrDefault("confirm_password", ""))) return error("New password and confirm password do not match");
        u.password = next;
        return success("Password changed");
    }

    synchronized Map<String, Object> logout(String token) {
        tokens.remove(token);
        return success("Logged out");
    }

    synchronized Map<String, Object> customer(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shipments", shipmentsOf(u));
        data.put("addresses", receivingAddresses);
        return with(success(null), "data", data);
    }

    synchronized Map<String, Object> notifications(User u) {
        List<Notification> list = notifications.stream().filter(n -> n.userId == u.id)
                .sorted(Comparator.comparing((Notification n) -> n.createdAt).reversed()).collect(Collectors.toList());
        return with(success(null), "data", Map.of("notifications", list));
    }

    // ---- shipments ----

    synchronized Map<String, Object> shipments(User u) {
        return with(success(null), "shipments", shipmentsOf(u));
    }

    synchronized Map<String, Object> shipmentById(User u, String id) {
        Shipment s = ownShipment(u, id);
        return s == null ? error("Shipment not found") : with(success(null), "data", Map.of("shipment", s));
    }

    synchronized Map<String, Object> shipmentByTracking(User u, String no) {
        Shipment s = shipments.stream().filter(x -> x.userId == u.id && no.equalsIgnoreCase(x.trackingNo)).findFirst().orElse(null);
        return s == null ? error("Shipment not found") : with(success(null), "data", Map.of("shipment", s));
    }

    synchronized Map<String, Object> addComment(User u, String id, Form f) {
        Shipment s = ownShipment(u, id);
        if (s == null) return error("Shipment not found");
        String text = f.fields.getOrDefault("comment", "");
        if (text.trim().isEmpty()) return error("Comment must not be empty");
        Comment c = new Comment();
        c.userId = u.id;
        c.comment = text;
        c.createdAt = now();
        s.comments.add(c);
        return success("Comment added");
    }

    synchronized Map<String, Object> upload(User u, String id, Form f) {
        Shipment s = ownShipment(u, id);
        if (s == null) return error("Shipment not found");
        Form.FilePart part = f.files.get("file");
        if (part == null) return error("No file uploaded");
        attach(s, "shipments/" + s.id, part);
        return success("File uploaded");
    }

    synchronized Map<String, Object> addProduct(User u, String id, Form f) {
        Shipment s = ownShipment(u, id);
        if (s == null) return error("Shipment not found");
        if (f.get("name").isEmpty()) return error("Product name is required");
        Product p = new Product();
        p.name = f.get("name");
        p.quantity = f.get("quantity");
        p.weight = f.get("weight");
        p.price = f.get("price");
        p.scale = businessValue("weight_scale");
        s.products.add(p);
        return success("Product added");
    }

    synchronized Map<String, Object> fields() {
        return with(success(null), "fields", forms.get(businessType));
    }

    /** POST /shipments: a new shipment (type "1") or pre-alert (type "2") from the booking form. */
    synchronized Map<String, Object> createShipment(User u, Form f) {
        List<Field> form = forms.get(businessType);
        for (Field field : form) {
            if (!field.isRequired.equalsIgnoreCase("yes") || field.fieldType.equalsIgnoreCase("header")) continue;
            boolean given = field.fieldType.equalsIgnoreCase("file")
                    ? f.files.containsKey(field.fieldParameter) : !f.get(field.fieldParameter).isEmpty();
            if (!given) return error(field.fieldName + " is required");
        }
        Shipment s = new Shipment();
        s.id = shipments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        s.userId = u.id;
        s.status = "Pending";
        s.currency = businessValue("currency");
        s.weightScale = businessValue("weight_scale");
        s.senderName = (u.firstName + " " + u.lastName).trim();
        s.senderPhone = u.phoneNo;
        s.senderEmail = u.email;
        u.addresses.stream().filter(a -> a.isDefault == 1).findFirst().ifPresent(a -> {
            s.senderStreetAddress = a.streetName;
            s.senderCity = a.city;
            s.senderState = a.state;
            s.senderCountry = a.country;
            s.senderCode = a.code;
        });
        boolean preAlerts = businessType.equals("2");
        for (Map.Entry<String, String> e : f.fields.entrySet()) {
            String key = e.getKey(), value = e.getValue().trim();
            if (value.isEmpty()) continue;
            boolean used = false;
            if (key.equals("courier_tracking_no")) { s.preAlert.courierTrackingNo = value; used = true; }
            if (key.equals("purchase_date")) { s.preAlert.purchaseDate = value; used = true; }
            if (preAlerts && key.equals("vendor_name")) s.preAlert.vendorName = value;
            if (preAlerts && key.equals("courier_name")) s.preAlert.courierName = value;
            if (SHIPMENT_KEYS.contains(key)) { setField(s, key, value); used = true; }
            if (!used) {
                String title = form.stream().filter(x -> x.fieldParameter.equals(key)).map(x -> x.fieldName).findFirst().orElse(key);
                s.additionalInfo.add(new Info(title, value));
            }
        }
        Status st = new Status();
        st.updatedAt = now();
        st.status = "Pending";
        st.remarks = preAlerts ? "Pre-alert created by the customer" : "Shipment booked by the customer";
        s.statuses.add(st);
        for (Form.FilePart part : f.files.values()) attach(s, "shipments/" + s.id, part);
        shipments.add(s);
        return with(success(preAlerts ? "Pre-alert created" : "Shipment created"), "shipment_id", s.id);
    }

    private static void setField(Shipment s, String snakeKey, String value) {
        StringBuilder camel = new StringBuilder();
        for (String part : snakeKey.split("_")) {
            camel.append(camel.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        try {
            Shipment.class.getDeclaredField(camel.toString()).set(s, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- invoices ----

    synchronized Map<String, Object> invoices(User u) {
        List<Invoice> list = invoices.stream().filter(i -> i.userId == u.id)
                .sorted(Comparator.comparingInt((Invoice i) -> i.id).reversed()).collect(Collectors.toList());
        return with(success(null), "invoices", list);
    }

    synchronized Map<String, Object> invoice(User u, String id) {
        Invoice inv = ownInvoice(u, id);
        return inv == null ? error("Invoice not found") : with(success(null), "invoice", inv);
    }

    synchronized Map<String, Object> sendInvoice(User u, String id) {
        Invoice inv = ownInvoice(u, id);
        if (inv == null) return error("Invoice not found");
        String state = inv.status > 0 ? "paid" : "due " + inv.dueDate;
        String pay = inv.status <= 0 && !inv.paymentUrl.isEmpty() ? ". Pay at " + inv.paymentUrl : "";
        mail(u.email, "Invoice " + inv.invoiceNo, "Invoice " + inv.invoiceNo + " of " + inv.createdAt + " for "
                + inv.period + ": " + inv.amount + " " + inv.currency + ", " + state + pay);
        return success("Invoice sent to " + u.email);
    }
}
