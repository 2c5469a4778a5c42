/*
 * Stand-in for the CMS web API that cwadmin talks to, which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers POST EmployeeLogin, GetCenterData and GetCalculatorData
 * under /CMSAPI/api/CentMangApi/ with JSON in the envelope the app parses
 * ({"Data": ..., "Alert": ..., "Status": ..., "Flag": "1" or "0"}), from its own data file cms-data.json.
 * Access keys are issued at login and remembered while the server runs; close() stops it.
 */
package cmsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CmsApiServer implements AutoCloseable {
    public static final String BASE_PATH = "/CMSAPI/api/CentMangApi/";

    private final JsonObject data;
    private final Map<String, String> accessKeys = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts the server on 127.0.0.1 at the given port (0: any free port). */
    public CmsApiServer(int port) throws IOException {
        try (InputStream in = CmsApiServer.class.getResourceAsStream("/cms-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String endpoint = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answer;
            switch (endpoint) {
                case "EmployeeLogin":
                    answer = login(request);
                    break;
                case "GetCenterData":
                    answer = centres(request);
                    break;
                case "GetCalculatorData":
                    answer = calculators(request);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private JsonObject login(JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "UserName").equals(text(request, "UserName"))
                    && text(user, "Password").equals(text(request, "Password"))) {
                String key = UUID.randomUUID().toString();
                accessKeys.put(text(user, "UserName"), key);
                JsonObject details = new JsonObject();
                details.addProperty("Username", text(user, "UserName"));
                details.addProperty("AccessKey", key);
                details.addProperty("Role", text(user, "Role"));
                details.addProperty("IpAddress", text(request, "IpAddress"));
                details.addProperty("Language", text(request, "Language"));
                details.addProperty("Center_Code", text(user, "Center_Code"));
                return envelope(details, "Login successful", "1");
            }
        }
        return envelope(JsonNull.INSTANCE, "EmployeeId and password mismatched", "0");
    }

    private JsonObject centres(JsonObject request) {
        if (!authorised(request)) {
            return envelope(new JsonArray(), "Invalid access key", "0");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("centres")) {
            JsonObject centre = new JsonObject();
            centre.add("CENT_CD", element.getAsJsonObject().get("CENT_CD"));
            centre.add("CENT_NAME", element.getAsJsonObject().get("CENT_NAME"));
            list.add(centre);
        }
        return envelope(list, "", "1");
    }

    private JsonObject calculators(JsonObject request) {
        if (!authorised(request)) {
            return envelope(new JsonArray(), "Invalid access key", "0");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("centres")) {
            JsonObject centre = element.getAsJsonObject();
            if (!text(centre, "CENT_CD").equals(text(request, "CentCD"))) {
                continue;
            }
            for (JsonElement calculator : centre.getAsJsonArray("calculators")) {
                JsonObject row = calculator.getAsJsonObject().deepCopy();
                row.add("Cent_Name", centre.get("CENT_NAME"));
                row.add("Cent_CD", centre.get("CENT_CD"));
                list.add(row);
            }
        }
        return envelope(list, "", "1");
    }

    private boolean authorised(JsonObject request) {
        String key = accessKeys.get(text(request, "UserName"));
        return key != null && key.equals(text(request, "Accesskey"));
    }

    private static JsonObject envelope(JsonElement payload, String alert, String flag) {
        JsonObject answer = new JsonObject();
        answer.add("Data", payload);
        answer.addProperty("Alert", alert);
        answer.addProperty("Status", flag.equals("1") ? "Success" : "Failed");
        answer.addProperty("Flag", flag);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static void main(String[] args) throws IOException {
        CmsApiServer server = new CmsApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CMS API stand-in at " + server.baseUrl());
    }
}
