/*
 * Small working servers on loopback for the parts of the app that talk to a server, since the
 * code's servers can't be had here. One HTTP server on 127.0.0.1:80 answers for every host name
 * in stubs/hosts (the version server, the push server, softInfo, the shop) and for the SOAP
 * message service; Apache FtpServer plays the two FTP servers, on 127.0.0.1:21 and 127.0.0.2:21.
 * Each answers from the data it holds in the public fields below, which a test or the start fills
 * in.
 */
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServers {
    /** Version server: app id to the version it answers. */
    public static final Map<String, String> versions = new ConcurrentHashMap<>();
    /** softInfo: site id to its information. */
    public static final Map<String, String> softInfo = new ConcurrentHashMap<>();
    /** Push server: each registration or location posted, with the host it was posted to. */
    public static final List<Map<String, String>> pushPosts = new CopyOnWriteArrayList<>();
    /** Shop: each purchase start and each purchase result sent. */
    public static final List<Map<String, String>> inappStarts = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> inappResults = new CopyOnWriteArrayList<>();
    /** Shop: the AppInfo JSON at /app/appinfo.json and the upgrade file at /app/upgrade.apk. */
    public static volatile String appInfoJson;
    public static volatile byte[] upgradeFile;
    /** Message service: "shop_id/device_id" to its messages, each {msg_no, shop_text, shop_content}. */
    public static final Map<String, List<String[]>> messages = new ConcurrentHashMap<>();
    /** Message service: each shopLog call, as {shop_id, dvic_id}. */
    public static final List<String[]> shopLogs = new CopyOnWriteArrayList<>();
    /** Where the two FTP servers keep what is uploaded. */
    public static final File ftpRoot = new File(System.getProperty("user.dir"), "target/ftp/main");
    public static final File ftpRoot2 = new File(System.getProperty("user.dir"), "target/ftp/second");

    static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubServers::handle);
        http.start();
        ftp("127.0.0.1", "FTP_PASSWORD", ftpRoot);
        ftp("127.0.0.2", "FTP_PASSWORD_2", ftpRoot2);
        started = true;
    }

    static void ftp(String address, String password, File root) throws Exception {
        root.mkdirs();
        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address);
        listener.setPort(21);
        server.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("ftp_user");
        user.setPassword(password);
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        server.setUserManager(users);
        server.createServer().start();
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> posted = form(body);
            String host = exchange.getRequestHeaders().getFirst("Host");
            switch (path) {
                case "/version/app_version_check.asp": {
                    String version = versions.get(String.valueOf(query.get("app_id")));
                    send(exchange, 200, "text/xml", version == null
                            ? "<?xml version=\"1.0\"?><app><result>fail</result></app>"
                            : "<?xml version=\"1.0\"?><app><result>success</result><version>" + escape(version) + "</version></app>");
                    return;
                }
                case "/push/execute.asp":
                    posted.put("host", host);
                    pushPosts.add(posted);
                    send(exchange, 200, "text/plain", "OK");
                    return;
                case "/info/softInfo.asp": {
                    String info = softInfo.get(String.valueOf(query.get("site_id")));
                    send(exchange, info == null ? 404 : 200, "text/plain", info == null ? "unknown site" : info);
                    return;
                }
                case "/sub/cscenter/inappstart.asp":
                    inappStarts.add(posted);
                    send(exchange, 200, "text/plain", "OK");
                    return;
                case "/sub/cscenter/inappresult.asp":
                    posted.putAll(query);
                    inappResults.add(posted);
                    send(exchange, 200, "text/plain", "OK");
                    return;
                case "/app/appinfo.json":
                    send(exchange, appInfoJson == null ? 404 : 200, "application/json", appInfoJson == null ? "{}" : appInfoJson);
                    return;
                case "/app/upgrade.apk":
                    if (upgradeFile == null) {
                        send(exchange, 404, "text/plain", "no upgrade");
                    } else {
                        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                        exchange.sendResponseHeaders(200, upgradeFile.length);
                        exchange.getResponseBody().write(upgradeFile);
                    }
                    return;
                case "/Service1.svc":
                    soap(exchange, body);
                    return;
                default:
                    send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    static void soap(HttpExchange exchange, String body) throws IOException {
        String method;
        Map<String, String> args = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element call = element(element(envelope.getFirstChild()).getFirstChild());
            method = call.getLocalName();
            for (Element arg = element(call.getFirstChild()); arg != null; arg = element(arg.getNextSibling())) {
                args.put(arg.getLocalName(), arg.getTextContent());
            }
        } catch (Exception e) {
            fault(exchange, "bad request: " + e);
            return;
        }
        StringBuilder result = new StringBuilder();
        if (method.equals("pammMsgGet")) {
            for (String[] m : messages.getOrDefault(args.get("shop_id") + "/" + args.get("to_dvic"), List.of())) {
                result.append("<Msg><msg_no>").append(escape(m[0])).append("</msg_no><shop_text>").append(escape(m[1]))
                        .append("</shop_text><shop_content>").append(escape(m[2])).append("</shop_content></Msg>");
            }
        } else if (method.equals("shopLog")) {
            shopLogs.add(new String[] { args.get("shop_id"), args.get("dvic_id") });
        } else {
            fault(exchange, "unknown method " + method);
            return;
        }
        send(exchange, 200, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><"
                + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</" + method + "Result></"
                + method + "Response></s:Body></s:Envelope>");
    }

    static void fault(HttpExchange exchange, String text) throws IOException {
        send(exchange, 500, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>" + escape(text) + "</faultstring></s:Fault></s:Body></s:Envelope>");
    }

    /** The first element from this node on, skipping text between elements. */
    static Element element(Node node) {
        while (node != null && !(node instanceof Element)) node = node.getNextSibling();
        return (Element) node;
    }

    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }
}
