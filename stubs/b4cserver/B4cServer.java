/*
 * Stand-in for the app's REST backend and device licence server, which can't be had: a plain HTTP
 * server on this machine answering the calls of engine/remote/api from the accounts, users and
 * caring links in b4c-server.json beside this file. Sessions and measures live in memory.
 */
package b4cserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * handle routes each exchange by method and path: login and device validation need no session,
 * every other route needs the Bearer token that login returned, and an IOException or
 * RuntimeException from a route is turned into a 400 error reply. login matches the email without
 * regard to case and the password exactly; a user can be read only by that user's own account or
 * by one that cares for it. addMeasures checks that every posted measure has all eight keys before
 * storing any, then stores the new ones and answers 409 if any was already stored.
 */
public class B4cServer {

  /** The port that default_server_url and device_server_url name. */
  public static final int PORT = 8089;
  public static final String DATA = "stubs/b4cserver/b4c-server.json";
  private static final String[] MEASURE_KEYS = {"aid", "did", "timestamp", "tid", "type", "unit", "codec", "value"};

  private final ObjectMapper mapper = new ObjectMapper();
  private final JsonNode data;
  /** Bearer token to account; the default executor runs one exchange at a time. */
  private final Map<String, JsonNode> sessions = new HashMap<>();
  /** Per account uid, the measures stored, keyed by what makes a measure the same one. */
  private final Map<Long, Map<String, String>> measures = new ConcurrentHashMap<>();
  private HttpServer http;

  public B4cServer(File dataFile) throws IOException {
    data = mapper.readTree(dataFile);
  }

  public B4cServer start(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.start();
    return this;
  }

  public void stop() {
    http.stop(0);
  }

  /** The values of the measures stored for this account, as a run reads them back. */
  public Collection<String> measures(long uid) {
    return measures.getOrDefault(uid, Map.of()).values();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
    new B4cServer(new File(args.length > 1 ? args[1] : DATA)).start(port);
    System.out.println("B4C server listening on http://localhost:" + port + "/");
  }

  private void handle(HttpExchange ex) throws IOException {
    String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
    try {
      if (route.equals("POST /api/auth/login")) {
        login(ex);
        return;
      }
      if (route.equals("GET /rest/devices/validation.php")) {
        validateDevice(ex);
        return;
      }
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
      JsonNode account = sessions.get(token);
      if (account == null) error(ex, 401, "Unauthorized", "The session is missing or has ended: log in again");
      else if (route.equals("POST /api/auth/logout")) {
        sessions.remove(token);
        send(ex, 200, null);
      } else if (route.equals("GET /api/caring")) caring(ex, account);
      else if (route.matches("GET /api/users/\\d+")) user(ex, account, Long.parseLong(route.substring(15)));
      else if (route.equals("POST /api/measures/add")) addMeasures(ex, account);
      else error(ex, 404, "Not found", route);
    } catch (IOException | RuntimeException e) {
      error(ex, 400, "Bad request", String.valueOf(e.getMessage()));
    } finally {
      ex.close();
    }
  }

  private void login(HttpExchange ex) throws IOException {
    JsonNode body = mapper.readTree(ex.getRequestBody());
    for (JsonNode account : data.get("accounts")) {
      if (account.get("email").asText().equalsIgnoreCase(body.path("email").asText())
          && account.get("password").asText().equals(body.path("password").asText())) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        long uid = account.get("uid").asLong();
        send(ex, 200, mapper.createObjectNode().put("uid", uid).put("aid", findUser(uid).get("aid").asLong())
            .put("role", account.get("role").asText()).put("token", token));
        return;
      }
    }
    error(ex, 401, "Login failed", "Wrong email or password");
  }

  private void caring(HttpExchange ex, JsonNode account) throws IOException {
    ArrayNode users = mapper.createArrayNode();
    for (JsonNode uid : account.path("caring")) users.add(findUser(uid.asLong()));
    send(ex, 200, users);
  }

  private void user(HttpExchange ex, JsonNode account, long uid) throws IOException {
    JsonNode user = findUser(uid);
    boolean allowed = uid == account.get("uid").asLong();
    for (JsonNode cared : account.path("caring")) allowed |= cared.asLong() == uid;
    if (user == null) error(ex, 404, "Not found", "No user " + uid);
    else if (!allowed) error(ex, 403, "Forbidden", "User " + uid + " is not in your care");
    else send(ex, 200, user);
  }

  private void addMeasures(HttpExchange ex, JsonNode account) throws IOException {
    JsonNode posted = mapper.readTree(ex.getRequestBody());
    if (!posted.isArray()) throw new IllegalArgumentException("An array of measures is expected");
    for (JsonNode measure : posted) {
      for (String key : MEASURE_KEYS) {
        if (!measure.has(key)) throw new IllegalArgumentException("Measure without " + key);
      }
    }
    Map<String, String> stored = measures.computeIfAbsent(account.get("uid").asLong(), k -> new ConcurrentHashMap<>());
    boolean known = false;
    for (JsonNode m : posted) {
      String key = m.get("aid") + "|" + m.get("did") + "|" + m.get("timestamp") + "|" + m.get("tid") + "|" + m.get("type");
      known |= stored.putIfAbsent(key, m.get("value").asText()) != null;
    }
    if (known) error(ex, 409, "Conflict", "Measures already stored");
    else send(ex, 200, null);
  }

  /** The licence server: no device is enabled on this one. */
  private void validateDevice(HttpExchange ex) throws IOException {
    Map<String, String> query = new HashMap<>();
    String raw = ex.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
          kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
    }
    send(ex, 200, mapper.createObjectNode().put("code", 403).put("id", query.get("id"))
        .put("serial", query.get("serial")).put("expiring_days", 0));
  }

  private JsonNode findUser(long uid) {
    for (JsonNode user : data.get("users")) {
      if (user.get("uid").asLong() == uid) return user;
    }
    return null;
  }

  private void send(HttpExchange ex, int code, JsonNode body) throws IOException {
    byte[] bytes = body == null ? new byte[0] : mapper.writeValueAsBytes(body);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private void error(HttpExchange ex, int code, String title, String description) throws IOException {
    send(ex, code, mapper.createObjectNode().put("code", code).put("title", title).put("description", description));
  }
}
