// Stand-in for the support SDK's server (not available here): a small local HTTP server on
// 127.0.0.1 (free port) answering the endpoints the com.zendesk code calls - SDK settings,
// anonymous/JWT access, uploads and their deletion, requests, user tags and fields, blips and
// push devices - and keeping everything it is sent, so a test can check what reached it.
// Authenticated endpoints need a token it handed out; revokeTokens() makes them answer 401.
package com.zendesk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZendeskStandInServer {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One HTTP call as it arrived. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Received(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** A file as uploaded, kept under its upload token. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<Received> received = new ArrayList<>();
    private final JsonObject settings = new JsonObject();
    private final JsonArray userFieldDefinitions = new JsonArray();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> userIdsByUuid = new HashMap<>();
    private final Map<Long, JsonObject> users = new HashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<String> blips = new ArrayList<>();
    private long nextId = 1;

    public ZendeskStandInServer() throws IOException {
        settings.addProperty("authentication_type", "ANONYMOUS");
        settings.addProperty("conversations_enabled", false);
        settings.addProperty("attachments_enabled", true);
        settings.addProperty("max_attachment_size", 20L * 1024 * 1024);
        settings.add("contact_zendesk_tags", new JsonArray());
        settings.addProperty("pathfinder_enabled", true);
        settings.addProperty("help_center_enabled", false);
        settings.addProperty("help_center_locale", "en-us");
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 1);
        plan.addProperty("key", "plan");
        plan.addProperty("title", "Plan");
        userFieldDefinitions.add(plan);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give ZendeskConfig, ending in a slash. */
    public String url() {
        // The address is plain HTTP on loopback with a port picked when the server starts, unlike
        // the Zendesk service, which is reached over HTTPS.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The settings it serves; change them before the client fetches. */
    public synchronized JsonObject settings() {
        return settings;
    }

    /** Forget every access token handed out, so that authenticated calls get a 401. */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    public synchronized Map<String, Upload> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    /** The support requests created, as sent, with the id given and the requester's user id. */
    public synchronized List<JsonObject> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized JsonObject user(long userId) {
        return users.get(userId);
    }

    public synchronized Map<String, JsonObject> devices() {
        return new LinkedHashMap<>(devices);
    }

    /** The blips sent, decoded from Base64 to their JSON. */
    public synchronized List<String> blips() {
        return new ArrayList<>(blips);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int status;
        JsonElement answer;
        synchronized (this) {
            received.add(new Received(method, path, query, new HashMap<>(exchange.getRequestHeaders()), body));
            Object[] result = route(method, path.substring(1).split("/"), parseQuery(query), body,
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            status = (Integer) result[0];
            answer = (JsonElement) result[1];
        }
        byte[] out = answer == null ? new byte[0] : gson.toJson(answer).getBytes(UTF_8);
        if (answer != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object[] route(String method, String[] parts, Map<String, String> query, byte[] body,
                           String authorization, String contentType) {
        String path = String.join("/", parts);
        if ("GET".equals(method) && parts.length == 3 && path.startsWith("sdk/settings/")) {
            return answer(200, settings);
        }
        if ("POST".equals(method) && (path.equals("access/anonymous") || path.equals("access/jwt"))) {
            return signIn(json(body), path.equals("access/jwt"));
        }
        if ("GET".equals(method) && path.equals("blips")) {
            if (query.get("data") == null) {
                return error(400, "data missing");
            }
            blips.add(new String(Base64.getDecoder().decode(query.get("data")), UTF_8));
            return answer(204, null);
        }
        Long userId = authorization != null && authorization.startsWith("Bearer ")
                ? tokens.get(authorization.substring("Bearer ".length())) : null;
        if (userId == null) {
            return error(401, "Unauthorized");
        }
        JsonObject user = users.get(userId);
        if ("POST".equals(method) && path.equals("uploads")) {
            String token = "up-" + nextId;
            String fileName = query.get("filename");
            uploads.put(token, new Upload(fileName, contentType, body));
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", nextId++);
            attachment.addProperty("file_name", fileName);
            attachment.addProperty("content_url", url() + "attachments/" + token);
            attachment.addProperty("content_type", contentType);
            attachment.addProperty("size", body.length);
            JsonObject upload = new JsonObject();
            upload.addProperty("token", token);
            upload.add("attachment", attachment);
            JsonObject wrapper = new JsonObject();
            wrapper.add("upload", upload);
            return answer(201, wrapper);
        }
        if ("DELETE".equals(method) && parts.length == 2 && parts[0].equals("uploads")) {
            return uploads.remove(parts[1]) != null ? answer(204, null) : error(404, "No such upload");
        }
        if ("POST".equals(method) && path.equals("requests")) {
            return createRequest(json(body), userId);
        }
        if (path.equals("users/me") && "GET".equals(method)) {
            return userAnswer(user);
        }
        if (path.equals("users/me") && "PUT".equals(method)) {
            JsonObject fields = json(body).getAsJsonObject("user_fields");
            for (Map.Entry<String, JsonElement> field : fields == null ? new JsonObject().entrySet() : fields.entrySet()) {
                user.getAsJsonObject("user_fields").add(field.getKey(), field.getValue());
            }
            return userAnswer(user);
        }
        if (path.equals("users/me/tags") && "POST".equals(method)) {
            JsonArray tags = user.getAsJsonArray("tags");
            for (JsonElement tag : json(body).getAsJsonArray("tags")) {
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            return userAnswer(user);
        }
        if (path.equals("users/me/tags") && "DELETE".equals(method)) {
            for (String tag : (query.get("tags") == null ? "" : query.get("tags")).split(",")) {
                user.getAsJsonArray("tags").remove(new JsonPrimitive(tag));
            }
            return userAnswer(user);
        }
        if (path.equals("user_fields") && "GET".equals(method)) {
            JsonObject answer = new JsonObject();
            answer.add("user_fields", userFieldDefinitions);
            return answer(200, answer);
        }
        if (path.equals("push/devices") && "POST".equals(method)) {
            JsonObject device = json(body);
            if (device.get("identifier") == null) {
                return error(422, "identifier missing");
            }
            device.addProperty("id", nextId++);
            device.addProperty("user_id", userId);
            devices.put(device.get("identifier").getAsString(), device);
            return answer(201, device);
        }
        if ("DELETE".equals(method) && parts.length == 3 && path.startsWith("push/devices/")) {
            return devices.remove(parts[2]) != null ? answer(204, null) : error(404, "No such device");
        }
        return error(404, "No such endpoint: " + method + " " + path);
    }

    private Object[] signIn(JsonObject identity, boolean jwt) {
        JsonElement uuid = identity.get("uuid");
        if (uuid == null || (jwt && identity.get("token") == null)) {
            return error(400, jwt ? "uuid and token required" : "uuid required");
        }
        Long userId = userIdsByUuid.get(uuid.getAsString());
        if (userId == null) {
            userId = nextId++;
            userIdsByUuid.put(uuid.getAsString(), userId);
            JsonObject user = new JsonObject();
            user.addProperty("id", userId);
            user.add("tags", new JsonArray());
            user.add("user_fields", new JsonObject());
            users.put(userId, user);
        }
        for (String key : new String[]{"name", "email"}) {
            if (identity.get(key) != null) {
                users.get(userId).add(key, identity.get(key));
            }
        }
        String token = "tok-" + nextId++;
        tokens.put(token, userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("user_id", userId);
        return answer(201, answer);
    }

    private Object[] createRequest(JsonObject request, long userId) {
        JsonElement description = request.get("description");
        if (description == null || description.getAsString().trim().isEmpty()) {
            return error(422, "Description is required");
        }
        for (JsonElement token : request.has("attachments") ? request.getAsJsonArray("attachments") : new JsonArray()) {
            if (!uploads.containsKey(token.getAsString())) {
                return error(422, "Unknown upload token " + token.getAsString());
            }
        }
        request.addProperty("id", String.valueOf(nextId++));
        request.addProperty("requester_id", userId);
        requests.add(request);
        return answer(201, request);
    }

    private Object[] userAnswer(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        return answer(200, answer);
    }

    private static Object[] answer(int status, JsonElement body) {
        return new Object[]{status, body};
    }

    private static Object[] error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return answer(status, body);
    }

    private static JsonObject json(byte[] body) {
        JsonElement element = new JsonParser().parse(new String(body, UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
