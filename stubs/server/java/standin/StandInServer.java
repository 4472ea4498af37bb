/*
 * Stand-in for the app's REST server, which cannot be reached from the test machine. It is not
 * the real server: every answer is computed from the request and from resources/standin/data.json.
 *
 * Two MockWebServers share one router: 127.0.0.1:18080 receives plain-http requests sent through
 * the http proxy (absolute-form request lines), 127.0.0.1:18443 accepts CONNECT from the https
 * proxy and then TLS with the key in -Dstandin.keystore (PKCS12, password and alias "standin").
 */
package standin;

import com.google.gson.*;
import java.io.*;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.management.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class StandInServer {
  // The ports the JVM's proxy settings name, so that each run's settings point at its own stand-in.
  public static final int HTTP_PORT = Integer.getInteger("http.proxyPort", 18080);
  public static final int HTTPS_PORT = Integer.getInteger("https.proxyPort", 18443);

  private static final Logger LOG = Logger.getLogger("standin");
  private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());
  private static final Gson GSON = new Gson();
  private static final String[] GAME_ITEM = {"gameId", "gameName", "gameType", "logoUrl",
      "logoLongUrl", "logoTwoUpRoundUrl", "pkgSize", "pkgUrl", "brief", "score"};
  private static final String[] GAME_DETAIL = {"gameId", "gameName", "gameType", "logoUrl",
      "pkgSize", "pkgUrl", "brief", "description", "screenShots", "score", "scoreList"};
  private static final Set<String> GETS = new HashSet<>(Arrays.asList(("register/getverifycode android/banner "
      + "android/mustplay android/newgame android/hotgame android/classic android/appoint android/guess "
      + "android/search android/fresh android/userml android/rank android/gamecategory android/keywordsearch "
      + "android/gamedetail android/newserver android/articles android/articledetail android/exchange "
      + "android/gift android/event android/totalpoints").split(" ")));
  private static final Set<String> POSTS = new HashSet<>(Arrays.asList(
      "register/userregist register/userlogin tracking/pagevisit points/pointsrecord sign/currentday".split(" ")));

  // State of the copy of this class that runs the servers (Robolectric may load it more than once).
  private static boolean running;
  private static MockWebServer plainServer;
  private static MockWebServer tlsServer;
  private static JsonObject data;
  private static final Map<String, JsonObject> games = new LinkedHashMap<>();
  private static final Set<String> imagePaths = new HashSet<>();
  private static byte[] placeholderPng;
  private static final Map<String, String> codes = new ConcurrentHashMap<>();
  private static final Map<String, String> users = new ConcurrentHashMap<>();
  private static final Map<String, List<String>> records = new ConcurrentHashMap<>();
  private static final SecureRandom RANDOM = new SecureRandom();

  private StandInServer() {}

  /**
   * Starts both servers once per JVM; later calls, also from other copies of this class, do nothing.
   * The servers run in a class loader of their own that sees only this class, its data, MockWebServer,
   * OkHttp, Okio, Gson and JUnit: with android-all on the class path OkHttp would otherwise pick its
   * Android platform (and die on android.os.Build outside Robolectric), and inside Robolectric the
   * server's classes would be instrumented. The copies share their state over JMX.
   */
  public static synchronized void start() {
    if (running || jmx().isRegistered(jmxName())) return; // here, or in another class loader's copy
    try {
      List<URL> urls = new ArrayList<>();
      for (String r : new String[] {"standin/StandInServer.class", "standin/data.json", "okio/Buffer.class",
          "okhttp3/mockwebserver/MockWebServer.class", "okhttp3/OkHttpClient.class",
          "com/google/gson/Gson.class", "org/junit/rules/ExternalResource.class"}) {
        String u = String.valueOf(StandInServer.class.getClassLoader().getResource(r));
        URL root = new URL(u.startsWith("jar:") ? u.substring(4, u.lastIndexOf("!/")) : u.substring(0, u.length() - r.length()));
        if (!urls.contains(root)) urls.add(root);
      }
      ClassLoader own = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
      Method serve = own.loadClass(StandInServer.class.getName()).getDeclaredMethod("serve");
      serve.setAccessible(true);
      serve.invoke(null);
      return;
    } catch (Exception e) { // e.g. a resource not found: serve from this copy instead
      LOG.log(Level.WARNING, "stand-in runs in the caller's class loader", e);
    }
    serve();
  }

  private static synchronized void serve() {
    if (running || jmx().isRegistered(jmxName())) return;
    MWS_LOG.setLevel(Level.WARNING); // MockWebServer logs every request at INFO
    loadData();
    try {
      plainServer = serve(false, HTTP_PORT);
    } catch (BindException e) {
      LOG.info("port " + HTTP_PORT + " is taken; assuming the stand-in already runs");
      return;
    } catch (Exception e) {
      throw new IllegalStateException("stand-in server could not start", e);
    }
    try {
      tlsServer = serve(true, HTTPS_PORT);
    } catch (Exception e) {
      LOG.log(Level.WARNING, "no https stand-in on port " + HTTPS_PORT + " (is -Dstandin.keystore set?)", e);
    }
    try {
      jmx().registerMBean(new StandardMBean((Bridge) StandInServer::bridge, Bridge.class), jmxName());
    } catch (Exception e) {
      LOG.log(Level.WARNING, "stand-in state not published over JMX", e);
    }
    running = true;
    LOG.info("stand-in server on 127.0.0.1:" + HTTP_PORT + (tlsServer != null ? " and :" + HTTPS_PORT : ""));
  }

  /** Shuts the servers down (MockWebServer threads are not daemons); issued codes and records stay. */
  public static synchronized void stop() {
    if (!running) {
      if (!localState()) viaJmx("stop", null);
      return;
    }
    try {
      for (MockWebServer s : new MockWebServer[] {plainServer, tlsServer}) if (s != null) s.shutdown();
      jmx().unregisterMBean(jmxName());
    } catch (IOException | JMException e) {
      LOG.log(Level.WARNING, "stand-in shutdown", e);
    }
    plainServer = tlsServer = null;
    running = false;
  }

  public static void main(String[] args) throws InterruptedException {
    start();
    Thread.currentThread().join();
  }

  /** The code last issued for the phone (what the user would read in the SMS), or null. */
  public static String verifyCodeFor(String phone) {
    return localState() ? bridge("code", phone) : viaJmx("code", phone);
  }

  /** Copies of the JSON bodies recorded by "pagevisit", "pointsrecord" or "currentday", oldest first. */
  public static List<JsonObject> recorded(String endpoint) {
    String json = localState() ? bridge("records", endpoint) : viaJmx("records", endpoint);
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement e : GSON.fromJson(json, JsonArray.class)) out.add(e.getAsJsonObject());
    return Collections.unmodifiableList(out);
  }

  /** Lets copies of this class in other class loaders reach the running copy, with JDK types only. */
  public interface Bridge {
    String call(String op, String arg);
  }

  private static String bridge(String op, String arg) {
    if ("stop".equals(op)) stop();
    if (!"records".equals(op)) return "code".equals(op) && arg != null ? codes.get(arg) : null;
    List<String> list = records.getOrDefault(String.valueOf(arg), Collections.emptyList());
    synchronized (list) {
      return "[" + String.join(",", list) + "]";
    }
  }

  private static synchronized boolean localState() {
    return running || !jmx().isRegistered(jmxName());
  }

  private static MBeanServer jmx() {
    return ManagementFactory.getPlatformMBeanServer();
  }

  private static ObjectName jmxName() {
    try {
      return new ObjectName("standin:type=StandInServer");
    } catch (MalformedObjectNameException e) {
      throw new AssertionError(e);
    }
  }

  private static String viaJmx(String op, String arg) {
    try {
      String[] sig = {String.class.getName(), String.class.getName()};
      return (String) jmx().invoke(jmxName(), "call", new Object[] {op, arg}, sig);
    } catch (JMException e) {
      throw new IllegalStateException("running stand-in not reachable over JMX", e);
    }
  }

  private static MockWebServer serve(boolean tls, int port) throws Exception {
    MockWebServer server = new MockWebServer();
    server.setDispatcher(new Router(tls));
    if (tls) { // CONNECT first, then TLS with the key from -Dstandin.keystore
      char[] password = "standin".toCharArray();
      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(Objects.requireNonNull(System.getProperty("standin.keystore")))) {
        ks.load(in, password);
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, password);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(kmf.getKeyManagers(), null, null);
      server.useHttps(ctx.getSocketFactory(), true);
      server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
    }
    server.start(InetAddress.getLoopbackAddress(), port);
    return server;
  }

  private static void loadData() {
    try (InputStream in = StandInServer.class.getResourceAsStream("data.json");
         InputStream png = StandInServer.class.getResourceAsStream("placeholder.png")) {
      if (in == null || png == null) throw new IllegalStateException("standin/data.json or placeholder.png missing");
      data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
      placeholderPng = png.readAllBytes();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    for (JsonElement g : data.getAsJsonArray("games")) games.put(str(g, "gameId"), g.getAsJsonObject());
    collectImages(data);
  }

  /** Every URL in the data whose path ends in .png or .jpg is served with the placeholder image. */
  private static void collectImages(JsonElement e) {
    if (e.isJsonObject()) {
      for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectImages(m.getValue());
    } else if (e.isJsonArray()) {
      for (JsonElement x : e.getAsJsonArray()) collectImages(x);
    } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
      HttpUrl url = HttpUrl.parse(e.getAsString());
      if (url != null && url.encodedPath().matches("(?i).*\\.(png|jpg)")) imagePaths.add(url.encodedPath());
    }
  }

  // ------------------------------------------------------------------------------------ routing

  private static final class Router extends Dispatcher {
    private final boolean tunnel;
    Router(boolean tunnel) { this.tunnel = tunnel; }

    /** MockWebServer leaves its CONNECT loop and starts TLS once the peeked policy says so. */
    @Override public MockResponse peek() {
      return tunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
    }

    @Override public MockResponse dispatch(RecordedRequest request) {
      try {
        MockWebServer server = tunnel ? tlsServer : plainServer;
        if (server != null) server.takeRequest(0, TimeUnit.NANOSECONDS); // keep no request history
        if ("CONNECT".equals(request.getMethod())) {
          return tunnel ? peek() : json(400, fail("此端口不接受 CONNECT"));
        }
        HttpUrl url = requestUrl(request, tunnel);
        if (url == null) return json(400, fail("无法解析请求地址"));
        return route(request.getMethod(), url, request.getBody().readUtf8());
      } catch (Exception e) {
        LOG.log(Level.WARNING, "stand-in failed on " + request.getRequestLine(), e);
        return json(500, fail("服务器内部错误"));
      }
    }
  }

  /**
   * A proxied plain request carries an absolute URL ("GET http://host/path?q HTTP/1.1"), for which
   * MockWebServer's getPath() answers "/"; requests inside the TLS tunnel are origin-form.
   */
  private static HttpUrl requestUrl(RecordedRequest request, boolean tls) {
    String[] parts = String.valueOf(request.getRequestLine()).split(" ");
    if (parts.length < 2) return null;
    if (parts[1].matches("(?i)https?://.*")) return HttpUrl.parse(parts[1]);
    String host = request.getHeader("Host");
    return HttpUrl.parse((tls ? "https://" : "http://") + (host == null ? "localhost" : host) + parts[1]);
  }

  private static MockResponse route(String method, HttpUrl url, String body) throws IOException {
    List<String> segs = new ArrayList<>(url.pathSegments());
    segs.removeIf(String::isEmpty);
    boolean get = "GET".equals(method);
    // Read from this JVM's system properties on every request, so a test can switch failures on or
    // off while the server runs. The server copy in its own class loader shares the same system
    // properties. A path matching the regex answers 500 with a fail body before any routing, GETs
    // and POSTs alike, which the app's remote server cannot be made to do from the test machine.
    String failing = System.getProperty("standin.fail"); // paths (a regex) a test has answer as a failing server does
    if (failing != null && url.encodedPath().matches(failing)) return json(500, fail("服务器内部错误"));
    String endpoint = segs.size() == 3 && "rest".equals(segs.get(0)) ? segs.get(1) + "/" + segs.get(2) : "";
    if (get && GETS.contains(endpoint)) {
      JsonObject out = endpoint.startsWith("android/") ? android(segs.get(2), url)
          : issueCode(url.queryParameter("phoneNum"));
      return json(200, out);
    }
    if ("POST".equals(method) && POSTS.contains(endpoint)) {
      JsonElement parsed = parse(body);
      if (endpoint.startsWith("register/")) {
        if (parsed == null || !parsed.isJsonObject()) return json(400, fail("请求内容不是有效的 JSON"));
        return json(200, endpoint.endsWith("regist") ? register(parsed.getAsJsonObject()) : login(parsed.getAsJsonObject()));
      }
      JsonObject rec = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() // sign-in posts a bare
          : parsed != null && parsed.isJsonPrimitive() && endpoint.endsWith("currentday") // string: "2026/11/17"
          ? with(new JsonObject(), "date", new JsonPrimitive(parsed.getAsString())) : null;
      if (rec == null) return json(400, fail("请求内容不是有效的 JSON"));
      records.computeIfAbsent(segs.get(2), k -> Collections.synchronizedList(new ArrayList<>())).add(rec.toString());
      return json(200, ok());
    }
    if (GETS.contains(endpoint) || POSTS.contains(endpoint)) return json(405, fail("请求方法不支持"));
    String last = segs.isEmpty() ? "" : segs.get(segs.size() - 1);
    if (get && segs.size() == 2 && "pkg".equals(segs.get(0)) && last.endsWith(".apk")
        && games.containsKey(last.substring(0, last.length() - 4))) {
      return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
          .setBody(new Buffer().write(packageBytes(last.substring(0, last.length() - 4))));
    }
    // Every image path collected from data.json, .jpg ones included, answers with the same
    // placeholder bytes labelled image/png. Each image the app loads therefore shows the same
    // picture, not the picture its URL names.
    if (get && imagePaths.contains(url.encodedPath())) {
      return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(placeholderPng));
    }
    return json(404, fail("没有这个地址: " + url.encodedPath()));
  }

  // ------------------------------------------------------------------------------ /rest/android/

  private static JsonObject android(String name, HttpUrl url) {
    LocalDate today = LocalDate.now();
    List<JsonElement> items = new ArrayList<>();
    switch (name) {
      case "banner": {
        for (JsonElement b : data.getAsJsonArray("banner")) {
          JsonObject game = games.get(str(b, "gameId"));
          if (game == null) continue;
          JsonObject item = pick(game, "gameId", "gameName", "pkgUrl");
          item.add("bannerUrl", b.getAsJsonObject().get("bannerUrl"));
          items.add(item);
        }
        return page("games", items, null, null);
      }
      case "rank": case "gamecategory": {
        String cate = url.queryParameter("bigCate");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject g : games.values()) {
          if (cate == null || cate.isEmpty() || g.getAsJsonArray("bigCate").contains(new JsonPrimitive(cate))) chosen.add(g);
        }
        if ("rank".equals(name)) chosen.sort(Comparator.comparingDouble(g -> -Double.parseDouble(str(g, "score"))));
        for (JsonObject g : chosen) items.add(pick(g, GAME_ITEM));
        return page("games", items, url, "gameLens");
      }
      case "keywordsearch": {
        String k = String.valueOf(url.queryParameter("keyword")).trim().toLowerCase(Locale.ROOT);
        JsonArray fromName = new JsonArray();
        JsonArray fromKeyword = new JsonArray();
        for (JsonObject g : url.queryParameter("keyword") == null || k.isEmpty() ? Collections.<JsonObject>emptyList() : games.values()) {
          boolean byName = str(g, "gameName").toLowerCase(Locale.ROOT).contains(k);
          if (byName) fromName.add(pick(g, GAME_ITEM));
          boolean byKeyword = false;
          for (JsonElement w : g.getAsJsonArray("keywords")) byKeyword |= w.getAsString().toLowerCase(Locale.ROOT).contains(k);
          if (byKeyword && !byName) fromKeyword.add(pick(g, GAME_ITEM)); // a game found by name is listed once
        }
        return with(with(ok(), "fromName", fromName), "fromKeyword", fromKeyword);
      }
      case "gamedetail": {
        JsonObject game = games.get(String.valueOf(url.queryParameter("gameId")));
        return game == null ? fail("没有这个游戏") : with(ok(), "gameDetail", pick(game, GAME_DETAIL));
      }
      case "newserver": { // servers whose day lies in [today+sDay, today+eDay): the end day is left out
        LocalDate from = today.plusDays(intParam(url, "sDay", 0, Integer.MIN_VALUE));
        LocalDate to = today.plusDays(intParam(url, "eDay", 0, Integer.MIN_VALUE));
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("servers")) {
          JsonObject game = games.get(str(e, "gameId"));
          LocalDate day = today.plusDays(e.getAsJsonObject().get("day").getAsInt());
          if (game == null || day.isBefore(from) || !day.isBefore(to)) continue;
          JsonObject item = pick(game, "gameId", "gameName", "gameType", "logoUrl", "pkgUrl", "pkgSize");
          item.addProperty("onlineTime", day + " " + str(e, "time"));
          item.addProperty("serverName", str(e, "serverName"));
          chosen.add(item);
        }
        chosen.sort(Comparator.comparing(s -> str(s, "onlineTime")));
        items.addAll(chosen);
        return page("newServer", items, url, "gameLens");
      }
      case "articles": {
        String type = url.queryParameter("artType");
        String spec = url.queryParameter("specifyStr"); // "None" from the app; else a game id or title words
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
          boolean typeOk = type == null || type.isEmpty() || "any".equalsIgnoreCase(type) || type.equals(str(e, "artType"));
          boolean specOk = spec == null || spec.isEmpty() || "none".equalsIgnoreCase(spec)
              || spec.equals(str(e, "gameId")) || str(e, "articleTitle").contains(spec);
          if (typeOk && specOk) chosen.add(e.getAsJsonObject());
        }
        chosen.sort(Comparator.comparingInt(a -> a.get("daysAgo").getAsInt())); // newest first
        for (JsonObject a : chosen) {
          JsonObject item = pick(a, "articleId", "articleTitle", "minPic");
          item.addProperty("publicDate", today.minusDays(a.get("daysAgo").getAsInt()).toString());
          items.add(item);
        }
        return page("articles", items, url, "artLens");
      }
      case "articledetail": {
        for (JsonElement e : data.getAsJsonArray("articles")) {
          if (!str(e, "articleId").equals(url.queryParameter("articleId"))) continue;
          JsonObject detail = pick(e.getAsJsonObject(), "articleTitle");
          detail.addProperty("articleContent", str(e, "html"));
          detail.addProperty("publicDate", today.minusDays(e.getAsJsonObject().get("daysAgo").getAsInt()).toString());
          return with(ok(), "articleDetail", detail);
        }
        return fail("没有这篇文章");
      }
      case "exchange":
        return with(ok(), "goods", data.getAsJsonArray("goods"));
      case "gift": case "event": {
        boolean gift = "gift".equals(name);
        for (JsonElement e : data.getAsJsonArray(gift ? "gifts" : "events")) {
          JsonObject src = e.getAsJsonObject();
          JsonObject game = games.get(str(src, "gameId"));
          if (game == null) continue;
          JsonObject item = pick(game, "gameId", "gameName", "logoUrl");
          if (gift) {
            for (String k : new String[] {"giftId", "giftName", "content"}) item.add(k, src.get(k));
            item.addProperty("remain", Math.max(0, src.get("total").getAsInt() - src.get("taken").getAsInt()));
          } else {
            for (String k : new String[] {"eventId", "eventTitle"}) item.add(k, src.get(k));
            item.addProperty("startDate", today.plusDays(src.get("startDay").getAsInt()).toString());
            item.addProperty("endDate", today.plusDays(src.get("endDay").getAsInt()).toString());
          }
          items.add(item);
        }
        return page(gift ? "gifts" : "events", items, url, gift ? "giftLens" : "eventLens");
      }
      case "totalpoints": {
        int total = 0;
        for (JsonElement r : GSON.fromJson(bridge("records", "pointsrecord"), JsonArray.class)) {
          if (sameUser(url.queryParameter("userId"), r, "userId") || sameUser(url.queryParameter("phoneNum"), r, "phoneNum")) {
            total += r.getAsJsonObject().has("pointsAlt") ? r.getAsJsonObject().get("pointsAlt").getAsInt() : 0;
          }
        }
        return with(ok(), "totalPoint", new JsonPrimitive(total));
      }
      default: { // mustplay, newgame, hotgame, classic, appoint, guess, search, fresh, userml
        for (JsonElement id : data.getAsJsonObject("lists").getAsJsonArray(name)) {
          JsonObject game = games.get(id.getAsString());
          if (game != null) items.add(pick(game, GAME_ITEM));
        }
        return page("games", items, url, "gameLens");
      }
    }
  }

  private static boolean sameUser(String wanted, JsonElement record, String key) {
    return wanted != null && !wanted.isEmpty() && !"None".equals(wanted) && wanted.equals(str(record, key));
  }

  /** Page n holds items (n-1)*lens .. n*lens-1; past the end the list key is left out entirely. */
  private static JsonObject page(String key, List<JsonElement> items, HttpUrl url, String lensParam) {
    long lens = url == null ? Math.max(1, items.size()) : intParam(url, lensParam, 10, 1);
    long from = url == null ? 0 : (intParam(url, "pageNum", 1, 1) - 1) * lens;
    if (from >= items.size()) return ok();
    JsonArray arr = new JsonArray();
    for (JsonElement e : items.subList((int) from, (int) Math.min(items.size(), from + lens))) arr.add(e);
    return with(ok(), key, arr);
  }

  private static int intParam(HttpUrl url, String name, int fallback, int min) {
    String v = String.valueOf(url.queryParameter(name)).trim();
    return v.matches("-?[0-9]{1,9}") && Integer.parseInt(v) >= min ? Integer.parseInt(v) : fallback;
  }

  // ----------------------------------------------------------------------------- /rest/register/

  private static JsonObject issueCode(String phone) {
    if (phone == null || !phone.trim().matches("\\+?[0-9]{3,20}")) return fail("手机号格式不正确");
    StringBuilder code = new StringBuilder().append(1 + RANDOM.nextInt(9));
    for (int digits = 4 + RANDOM.nextInt(3); code.length() < digits; ) code.append(RANDOM.nextInt(10));
    // No SMS is sent. The code is only logged and kept in codes, where verifyCodeFor reads it.
    // Asking again for the same phone replaces the earlier code, so only the latest one registers.
    codes.put(phone.trim(), code.toString());
    LOG.info("verification code for " + phone.trim() + ": " + code);
    return ok();
  }

  private static JsonObject register(JsonObject body) {
    String phone = str(body, "phoneNum").trim();
    String password = str(body, "password");
    if (phone.isEmpty() || password.isEmpty()) return fail("手机号和密码不能为空");
    if (users.containsKey(phone)) return fail("该手机号已注册");
    String issued = codes.get(phone);
    if (issued == null) return fail("请先获取验证码");
    if (!issued.equals(str(body, "verifyCode").trim())) return fail("验证码错误");
    if (users.putIfAbsent(phone, hash(phone, password)) != null) return fail("该手机号已注册");
    codes.remove(phone, issued);
    return ok();
  }

  private static JsonObject login(JsonObject body) {
    String phone = str(body, "phoneNum").trim();
    String stored = users.get(phone);
    if (stored == null) return fail("该手机号尚未注册");
    return stored.equals(hash(phone, str(body, "password"))) ? ok() : fail("密码错误");
  }

  private static String hash(String phone, String password) {
    try {
      byte[] d = MessageDigest.getInstance("SHA-256").digest((phone + ":" + password).getBytes(StandardCharsets.UTF_8));
      return String.format("%064x", new java.math.BigInteger(1, d));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  // ------------------------------------------------------------------------------------ helpers

  /** A small zip (the shape of an apk) whose size and bytes follow from the game id alone. */
  private static byte[] packageBytes(String gameId) throws IOException {
    Random random = new Random(gameId.hashCode());
    // The payload is 64 KiB plus 0 to 204799 random bytes, so 65536 to 270335 bytes in all. A
    // Random seeded with gameId.hashCode() draws both the length and the bytes, so each game gets
    // the same payload on every run.
    byte[] payload = new byte[64 * 1024 + random.nextInt(200 * 1024)];
    random.nextBytes(payload);
    ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 1024);
    try (ZipOutputStream zip = new ZipOutputStream(out)) {
      // The archive holds only a one-line manifest text and the random payload. It has an apk's
      // zip shape and Content-Type, but it is not a package Android can install.
      for (String name : new String[] {"AndroidManifest.xml", "assets/" + gameId + ".bin"}) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0); // same bytes on every run
        zip.putNextEntry(entry);
        zip.write(name.endsWith(".xml") ? ("<manifest package=\"standin.game" + gameId + "\"/>\n").getBytes(StandardCharsets.UTF_8) : payload);
      }
    }
    return out.toByteArray();
  }

  private static MockResponse json(int code, JsonObject body) {
    return new MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
  }

  private static JsonObject ok() {
    return with(new JsonObject(), "result", new JsonPrimitive("success"));
  }

  private static JsonObject fail(String msg) {
    return with(with(new JsonObject(), "result", new JsonPrimitive("fail")), "msg", new JsonPrimitive(msg));
  }

  private static JsonObject with(JsonObject o, String key, JsonElement value) {
    o.add(key, value);
    return o;
  }

  /** A new object with those keys of src that are present (values shared; the data is never mutated). */
  private static JsonObject pick(JsonObject src, String... keys) {
    JsonObject o = new JsonObject();
    for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) o.add(k, src.get(k));
    return o;
  }

  private static String str(JsonElement o, String key) {
    JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  private static JsonElement parse(String body) {
    try {
      return body == null || body.trim().isEmpty() ? null : GSON.fromJson(body, JsonElement.class);
    } catch (JsonParseException e) {
      return null;
    }
  }
}
