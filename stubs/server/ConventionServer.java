/*
 * Stand-in for the convention's web service, which cannot be had here: a small working replacement
 * built on the JDK alone. Start it with
 *     java stubs/server/ConventionServer.java [port] [data file]
 * It answers POST <address>/ConventionService.asmx/<method> with the form parameters that the app
 * sends and a JSON array carrying every key that the app's parsers read, and serves the files behind
 * the URLs it hands out. Its state lives in memory, seeded from the plain-text data file
 * (convention-data.txt beside this file by default). The OTP "SMS" is printed on the console.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConventionServer {

    /** The flags that an attendee record carries under the names that the app reads. */
    private static final String[] FLAGS = {"InvitationLetter", "HotelInfo", "FlightInfo", "ConventionAgenda",
            "Info", "Feedback", "PhotoFlag", "LiveQuestion"};

    private final HttpServer http;
    private final Path files;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Map<String, String>> attendees = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> bookings = new HashMap<>();
    private final Map<String, List<Map<String, String>>> coordinators = new HashMap<>();
    private final Map<String, Map<String, String>> ratings = new HashMap<>();
    private final Map<String, List<String>> questions = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, byte[]> documents = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Map<String, String>> records = new ArrayList<>();

    public ConventionServer(int port, Path data) throws IOException {
        files = data.toAbsolutePath().getParent();
        load(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "server", "convention-data.txt");
        ConventionServer server = new ConventionServer(port, data);
        server.start();
        System.out.println("Convention server stand-in on http://127.0.0.1:" + port);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP message sent to this phone number, as the SMS would carry it. */
    public synchronized String sms(String phone) {
        return sms.get(phone);
    }

    /** An attendee's record, which the running server reads and changes. */
    public synchronized Map<String, String> attendee(String sapid) {
        return attendees.get(sapid);
    }

    public synchronized Map<String, String> ratings(String sapid) {
        return ratings.computeIfAbsent(sapid, k -> new HashMap<>());
    }

    public synchronized List<String> questions(String sapid) {
        return questions.computeIfAbsent(sapid, k -> new ArrayList<>());
    }

    public synchronized byte[] picture(String name) {
        return pictures.get(name);
    }

    public synchronized byte[] document(String sapid) {
        return documents.get(sapid);
    }

    /** Lines "type | key=value | key=value"; blank lines and lines starting with # are skipped. */
    private void load(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s\\|\\s");
            Map<String, String> record = new LinkedHashMap<>();
            record.put("type", parts[0].trim());
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                record.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            switch (record.get("type")) {
                case "attendee":
                    attendees.put(record.get("sapid"), record);
                    break;
                case "booking":
                    bookings.put(record.get("sapid"), record);
                    break;
                case "coordinator":
                    coordinators.computeIfAbsent(record.get("sapid"), k -> new ArrayList<>()).add(record);
                    break;
                case "rating":
                    ratings(record.get("sapid")).put(record.get("questionid"), record.get("rating"));
                    break;
                default:
                    records.add(record);
            }
        }
    }

    private List<Map<String, String>> records(String type) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : records) {
            if (record.get("type").equals(type)) {
                found.add(record);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("POST") && path.startsWith("/ConventionService.asmx/")) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                List<Map<String, Object>> reply;
                synchronized (this) {
                    reply = answer(path.substring(path.lastIndexOf('/') + 1), form, host);
                }
                if (reply == null) {
                    send(exchange, 404, "text/plain", "Unknown method".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else if (exchange.getRequestMethod().equals("GET")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] body = path.startsWith("/ProfilePic/") ? picture(name) : null;
                Path file = files.resolve("files").resolve(name).normalize();
                if (body == null && file.startsWith(files.resolve("files")) && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                }
                if (body == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", body);
                }
            } else {
                send(exchange, 405, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The attendee whose SAP id and current session key these are, or null. */
    private Map<String, String> session(String sapid, String skey) {
        Map<String, String> a = attendees.get(sapid);
        return a != null && a.containsKey("skey") && a.get("skey").equals(skey) ? a : null;
    }

    private static List<Map<String, Object>> status(String text) {
        List<Map<String, Object>> reply = new ArrayList<>();
        reply.add(object("status", text));
        return reply;
    }

    private static Map<String, Object> object(Object... pairs) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return o;
    }

    private static List<Map<String, Object>> one(Map<String, Object> o) {
        List<Map<String, Object>> reply = new ArrayList<>();
        reply.add(o);
        return reply;
    }

    /** The reply to one service method, or null for a method that this server does not know. */
    private List<Map<String, Object>> answer(String method, Map<String, String> form, String host) {
        Map<String, String> a;
        List<Map<String, Object>> reply = new ArrayList<>();
        switch (method) {
            case "GetLogin":
                a = attendees.get(form.get("Sapid"));
                if (a == null || !a.get("phone").equals(form.get("Phonenumber"))) {
                    return status("Invalid Credentials.");
                }
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(a.get("phone"), otp);
                sms.put(a.get("phone"), "<#> Your convention OTP is " + otp);
                System.out.println("SMS to " + a.get("phone") + ": " + sms.get(a.get("phone")));
                return status("Login Success.");
            case "CheckOTP_v2":
                String phone = form.get("PhoneNumber");
                a = null;
                for (Map<String, String> candidate : attendees.values()) {
                    if (candidate.get("phone").equals(phone)) {
                        a = candidate;
                    }
                }
                if (a == null || form.get("OTP") == null || !form.get("OTP").equals(otps.get(phone))) {
                    return status("No Records Founds.");
                }
                otps.remove(phone);
                a.put("skey", Long.toHexString(random.nextLong()));
                a.put("DeviceToken", form.getOrDefault("DeviceToken", ""));
                Map<String, Object> profile = object("sapid", a.get("sapid"), "phonenumber", a.get("phone"),
                        "profilepic", a.get("picture"), "FullName", a.get("name"), "AttendingConference", a.get("attending"),
                        "Designation", a.get("designation"), "skey", a.get("skey"), "tshirtsize", a.get("tshirt"),
                        "FoodPreference", a.get("food"), "Invited", a.get("invited"), "kycdetails", a.get("kyc"));
                for (String flag : FLAGS) {
                    profile.put(flag, a.getOrDefault(flag, ""));
                }
                return one(profile);
            case "AttendingConference":
            case "UserNotAttendingConference":
                a = session(form.get("SapId"), form.get("skey"));
                if (a == null) {
                    return status("Invalid Credentials");
                }
                boolean attending = method.equals("AttendingConference");
                a.put("attending", String.valueOf(attending));
                Map<String, Object> person = attending
                        ? object("sapid", a.get("sapid"), "phonenumber", a.get("phone"), "fullname", a.get("name"),
                        "attendingconference", a.get("attending"), "designation", a.get("designation"),
                        "message", a.get("message"), "location", a.get("location"))
                        : object("SapId", a.get("sapid"), "Phonenumber", a.get("phone"), "FullName", a.get("name"),
                        "AttendingConference", a.get("attending"), "Designation", a.get("designation"));
                person.put("profilepic", a.get("picture"));
                person.put("skey", a.get("skey"));
                for (String flag : new String[]{"InvitationLetter", "HotelInfo", "FlightInfo", "ConventionAgenda", "Info", "Feedback"}) {
                    person.put(flag, a.getOrDefault(flag, ""));
                }
                return one(person);
            case "GetAllFlags_v2":
                a = session(form.get("Sapid"), form.get("Skey"));
                if (a == null) {
                    return reply;
                }
                Map<String, Object> flags = object("SapId", a.get("sapid"), "Skey", a.get("skey"),
                        "FlightUrl", a.get("flightdoc").isEmpty() ? "" : host + "/Documents/" + a.get("flightdoc"),
                        "InvitationLetter1", a.get("invitationdoc").isEmpty() ? "" : host + "/Documents/" + a.get("invitationdoc"),
                        "CurrentDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "Message", a.get("message"),
                        "Invited", a.get("invited"), "kycdetails", a.get("kyc"));
                for (String flag : FLAGS) {
                    flags.put(flag, a.getOrDefault(flag, ""));
                }
                return one(flags);
            case "AndriodEditProfile":
                a = session(form.get("SapId"), form.get("skey"));
                if (a == null) {
                    return status("No Records Founds.");
                }
                String picture = form.getOrDefault("profilepic", "");
                if (!picture.isEmpty() && !form.getOrDefault("imagearray", "").isEmpty()) {
                    pictures.put(picture, Base64.getMimeDecoder().decode(form.get("imagearray")));
                    a.put("picture", picture);
                }
                if (!form.getOrDefault("TshirtSize", "").isEmpty()) {
                    a.put("tshirt", form.get("TshirtSize"));
                }
                if (!form.getOrDefault("FoodPreference", "").isEmpty()) {
                    a.put("food", form.get("FoodPreference"));
                }
                return one(object("profilepic", a.get("picture"), "TshirtSize", a.get("tshirt"), "FullName", a.get("name"),
                        "FoodPreference", a.get("food"), "SapId", a.get("sapid"), "Designation", a.get("designation"),
                        "skey", a.get("skey")));
            case "Check_In":
                a = attendees.get(form.get("SapId"));
                if (a == null) {
                    return status("Invalid Credentials");
                }
                if ("true".equals(a.get("checkedin"))) {
                    return status("You have already Checked-In");
                }
                a.put("checkedin", "true");
                return status("Success");
            case "HotelInfo":
                Map<String, String> booking = bookings.get(form.get("sapid"));
                if (booking == null) {
                    return reply;
                }
                List<Map<String, Object>> people = new ArrayList<>();
                for (Map<String, String> c : coordinators.getOrDefault(form.get("sapid"), new ArrayList<>())) {
                    people.add(object("name", c.get("name"), "phonenumber", c.get("phonenumber"), "profilepic", c.get("profilepic")));
                }
                return one(object("hotelname", booking.get("hotelname"), "roomtype", booking.get("roomtype"),
                        "roomnumber", booking.get("roomnumber"), "checkindate", booking.get("checkindate"),
                        "checkoutdate", booking.get("checkoutdate"), "latitude", booking.get("latitude"),
                        "longitude", booking.get("longitude"), "coordinator", people));
            case "Info":
                for (Map<String, String> r : records("info")) {
                    reply.add(object("Id", r.get("id"), "subject", r.get("subject"), "Description", r.get("description")));
                }
                return reply;
            case "AgendaInfo":
                for (Map<String, String> r : records("agenda")) {
                    reply.add(object("Id", r.get("id"), "Time", r.get("time"), "Event", r.get("event")));
                }
                return reply;
            case "ConventionInfo_V2":
                a = attendees.get(form.get("sapid"));
                if (a == null) {
                    return reply;
                }
                for (Map<String, String> r : records("venue")) {
                    reply.add(object("HotelName", r.get("hotelname"), "DATE", r.get("date"), "time", r.get("time"), "seatid", a.get("seat")));
                }
                for (Map<String, String> r : records("nearby")) {
                    reply.add(object("HotelName", r.get("hotelname"), "Distance", r.get("distance")));
                }
                return reply;
            case "GetAllQuestionsForFeedback":
                for (Map<String, String> r : records("question")) {
                    reply.add(object("id", r.get("id"), "Question", r.get("question")));
                }
                return reply;
            case "FeedbackRating":
                if (attendees.containsKey(form.get("Sapid"))) {
                    for (Map.Entry<String, String> r : ratings(form.get("Sapid")).entrySet()) {
                        reply.add(object("sapid", form.get("Sapid"), "questionid", r.getKey(), "rating", r.getValue()));
                    }
                }
                return reply;
            case "OneTimeFeedback":
                if (!attendees.containsKey(form.get("Sapid")) || form.get("QuestionId") == null
                        || ratings(form.get("Sapid")).containsKey(form.get("QuestionId"))) {
                    return reply;
                }
                ratings(form.get("Sapid")).put(form.get("QuestionId"), form.getOrDefault("RateFeedbackId", ""));
                return status("Success");
            case "EnterFeedbackReason":
                a = attendees.get(form.get("Sapid"));
                if (a == null) {
                    return status("Invalid Credentials");
                }
                a.put("feedbackreason", form.getOrDefault("FeedbackReason", ""));
                return status("Reason Submitted Successfully");
            case "ReasonOfNotAttendingConference":
                a = session(form.get("SapId"), form.get("skey"));
                if (a == null) {
                    return status("Invalid Credentials");
                }
                a.put("reason", form.getOrDefault("Reason", ""));
                a.put("attending", "false");
                return status("Success");
            case "GetAnnouncmentDetail":
                if (attendees.containsKey(form.get("SapId"))) {
                    for (Map<String, String> r : records("announcement")) {
                        reply.add(object("AnnouncementTitle", r.get("title"), "Notificationmessage", r.get("message"),
                                "Date", r.get("date"), "Time", r.get("time")));
                    }
                }
                return reply;
            case "LiveQuestion":
                a = session(form.get("SapId"), form.get("skey"));
                if (a == null) {
                    return status("Invalid Credentials");
                }
                questions(a.get("sapid")).add(form.getOrDefault("Question", ""));
                return status("Question Submitted Successfully");
            case "ActivateKycDetailFlag":
                a = session(form.get("SapId"), form.get("skey"));
                if (a == null || form.getOrDefault("imagearray", "").isEmpty()) {
                    return status("Invalid Credentials");
                }
                documents.put(a.get("sapid"), Base64.getMimeDecoder().decode(form.get("imagearray")));
                a.put("document", form.getOrDefault("imagename", ""));
                a.put("kyc", "true");
                return status("Success");
            default:
                return null;
        }
    }

    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
        return out.toString();
    }
}
