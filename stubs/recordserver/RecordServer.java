/*
 * Stand-in for the record server, which cannot be had here. It runs on loopback with the JDK's
 * HttpServer and answers the two endpoints of APIService from what was posted to it:
 * RecordData stores the posted record under its UserID and Shift; RecordDetail reports, for the
 * login id sent as Description and the Shift, which step TypeIDs are stored.
 */
package recordserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecordServer implements AutoCloseable {
    /** The stored records: user and shift, then TypeID, to the posted record. */
    private final Map<String, Map<String, JsonObject>> records = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts the server on loopback at the given port; 0 takes a free one. */
    public RecordServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/RecordData", exchange -> answer(exchange, recordData(read(exchange))));
        server.createContext("/RecordDetail", exchange -> answer(exchange, recordDetail(read(exchange))));
        server.start();
    }

    /** The base URL that RetroInstance takes. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    private JsonObject recordData(JsonObject record) {
        String userId = text(record, "UserID");
        String typeId = text(record, "TypeID");
        JsonObject reply = new JsonObject();
        if (userId == null || typeId == null) {
            reply.addProperty("Msg", (userId == null ? "UserID" : "TypeID") + " is required");
            return reply;
        }
        records.computeIfAbsent(key(userId, text(record, "Shift")), k -> new ConcurrentHashMap<>()).put(typeId, record);
        reply.addProperty("Msg", "Data saved successfully");
        reply.addProperty("TypeID", typeId);
        return reply;
    }

    private JsonArray recordDetail(JsonObject request) {
        Map<String, JsonObject> stored = records.getOrDefault(key(text(request, "Description"), text(request, "Shift")), Map.of());
        JsonObject item = new JsonObject();
        item.addProperty("Msg", "success");
        for (int step = 1; step <= 4; step++) {
            String typeId = String.valueOf(step);
            item.addProperty("TypeID" + step, stored.containsKey(typeId) ? typeId : "");
        }
        JsonArray reply = new JsonArray();
        reply.add(item);
        return reply;
    }

    private static String key(String userId, String shift) {
        return userId + "/" + shift;
    }

    /** A field's text, or null where it is missing, null or blank. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().trim().isEmpty() ? null : value.getAsString();
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, JsonElement reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
