package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.util.Md5Utils;
import com.sun.net.httpserver.HttpExchange;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * The replacement for the push SDK's servers (com.sina.push), which can't be had here. It speaks the
 * SDK's socket protocol with the SDK's own packet classes on gateway.example:4828 (the name mapped to
 * this run's own loopback address through the hosts file {@link #HOSTS}): it answers an auth
 * (AuthMessage, command 12) with an AuthResult naming the aid it issues for the device and the port
 * to log in on, a login (FullLoginMessage, 14) with a LoginResult of 0 for an authenticated device,
 * each heartbeat (16) with the interval to keep, and it sends push messages (19) to the channels
 * logged in for their app id. Through the local HTTP server (the run's proxy for the SDK's two
 * hosts, {@link #proxy}) it issues the gdid of an aid (api.push.example/2/push/register) and takes
 * the SDK's log upload (upload.gateway.example/log). Each thing it answers is logged to stdout.
 */
public class PushServer {
    /** The host and port the SDK's ConnectionState dials. */
    static final String GATEWAY = "gateway.example";
    static final int PORT = 4828;
    private static final String REGISTER_HOST = "api.push.example";
    private static final String LOG_HOST = "upload.gateway.example";
    /** The heartbeat interval the server asks for, in seconds. */
    private static final int HEARTBEAT = 270;

    /**
     * The hosts file of this run (jdk.net.hosts.file): the gateway's name on this run's loopback
     * address, so that runs side by side each have their own gateway on the fixed port.
     */
    public static final String HOSTS = new File(System.getProperty("java.io.tmpdir"),
            "push-hosts-" + ProcessHandle.current().pid()).getPath();

    private final ServerSocket gateway;
    private final InetSocketAddress http;
    /** The aid issued per device, by app id and the device's own aid (its serial, sent in the auth and the login). */
    private final Map<String, String> aids = new ConcurrentHashMap<>();
    private final List<Session> online = new CopyOnWriteArrayList<>();
    /** Messages for an app with no channel logged in yet, sent when one logs in. */
    private final List<JsonObject> pending = new ArrayList<>();
    private final AtomicInteger messageIds = new AtomicInteger();
    private final AtomicInteger connections = new AtomicInteger();

    /** Opens the gateway on a loopback address of its own and maps the gateway's name to it. */
    PushServer(InetSocketAddress http) throws IOException {
        this.http = http;
        Random random = new Random();
        ServerSocket socket = null;
        for (int tries = 0; socket == null; tries++) {
            byte[] address = {127, (byte) (1 + random.nextInt(254)), (byte) (1 + random.nextInt(254)), (byte) (1 + random.nextInt(254))};
            socket = new ServerSocket();
            try {
                socket.bind(new InetSocketAddress(InetAddress.getByAddress(address), PORT));
            } catch (BindException e) {
                socket.close();
                socket = null;
                if (tries > 20) throw e;
            }
        }
        gateway = socket;
        File hosts = new File(HOSTS);
        Files.write(hosts.toPath(), ("127.0.0.1 localhost\n" + gateway.getInetAddress().getHostAddress() + " " + GATEWAY + "\n")
                .getBytes(StandardCharsets.UTF_8));
        hosts.deleteOnExit();
        Thread accept = new Thread(this::accept, "push-gateway");
        accept.setDaemon(true);
        accept.start();
        System.out.println("[server] push gateway " + GATEWAY + ":" + PORT + " on " + gateway.getInetAddress().getHostAddress());
    }

    void stop() {
        try {
            gateway.close();
        } catch (IOException e) {
            // closed already
        }
        for (Session s : online) s.close();
    }

    /** The run's proxy choice: the SDK's two HTTP hosts go to the local HTTP server, the rest as before. */
    public ProxySelector proxy(ProxySelector others) {
        Proxy local = new Proxy(Proxy.Type.HTTP, http);
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return REGISTER_HOST.equals(uri.getHost()) || LOG_HOST.equals(uri.getHost()) ? Collections.singletonList(local) : others.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                others.connectFailed(uri, address, e);
            }
        };
    }

    /**
     * Sends a push message (the JSON the SDK's JsonPushParser reads, its "app-id" the app's) to the
     * channels of that app logged in now, or to the first one that logs in.
     */
    public void send(String json) {
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        int sent = 0;
        for (Session s : online) {
            if (s.appId == Json.n(message, "app-id") && s.send(message)) sent++;
        }
        if (sent == 0) {
            synchronized (pending) {
                pending.add(message);
            }
            System.out.println("[server] push message for app " + Json.n(message, "app-id") + " kept until its channel logs in");
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = gateway.accept();
                Thread t = new Thread(new Session(socket)::run, "push-session");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // the gateway closed
        }
    }

    /** An id derived from the text (the SDK's own MD5), 16 hex digits. */
    private static String hash(String text) {
        return Md5Utils.md5Hex(text).substring(0, 16);
    }

    /** One connection of the SDK: the auth, or the login and then the data of a logged-in channel. */
    private class Session {
        private final Socket socket;
        /** The connection's number, which its log lines show. */
        private final int number = connections.incrementAndGet();
        private int appId;
        private String aid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                for (int cmd; (cmd = in.read()) != -1; ) {
                    int code = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    answer(cmd, code, new Fields(data));
                }
            } catch (IOException e) {
                // the SDK closed the connection
            } finally {
                online.remove(this);
                close();
            }
        }

        private void answer(int cmd, int code, Fields f) throws IOException {
            if (cmd == 12) {
                // AuthMessage: version, aid, source, device id, app id, user id, token, extra, flag
                f.b();
                String deviceAid = f.s();
                String source = f.s();
                String device = f.s();
                int app = f.n(4);
                String issued = aids.computeIfAbsent(app + "/" + deviceAid, k -> hash("aid " + k + " " + device));
                System.out.println("[server] push " + number + " auth {app_id=" + app + ", aid=" + deviceAid + ", source=" + source
                        + ", device_id=" + device + "} -> aid " + issued + ", port " + gateway.getLocalPort());
                write(13, 0, new PushRawPacket.Body().writeByte(1).writeString(issued).writeByte(0)
                        .writeString(String.valueOf(System.currentTimeMillis() / 1000)).writeInt(gateway.getLocalPort(), 2));
            } else if (cmd == 14) {
                // FullLoginMessage: source, app id, aid, flag, app version, network type
                String source = f.s();
                int app = f.n(4);
                String deviceAid = f.s();
                f.b();
                String version = f.s();
                aid = aids.get(app + "/" + deviceAid);
                int status = aid == null ? 1 : 0;
                System.out.println("[server] push " + number + " login {app_id=" + app + ", aid=" + deviceAid + ", source=" + source
                        + ", app_version=" + version + "} -> " + status + (aid == null ? " (no auth)" : ", aid " + aid));
                write(15, 0, new PushRawPacket.Body().writeByte(status));
                if (status == 0) {
                    appId = app;
                    online.add(this);
                    synchronized (pending) {
                        pending.removeIf(m -> Json.n(m, "app-id") == app && send(m));
                    }
                }
            } else if (cmd == 16 && online.contains(this)) {
                System.out.println("[server] push " + number + " heartbeat {aid=" + f.s() + ", device_id=" + f.n(4) + "} -> " + HEARTBEAT + " s");
                write(17, 0, new PushRawPacket.Body().writeInt(HEARTBEAT, 2));
            } else if (cmd == 18) {
                System.out.println("[server] push " + number + " ack {msg_id=" + f.s() + ", aid=" + f.s() + "}");
            } else {
                System.out.println("[server] push " + number + " command " + cmd + " not served" + (online.contains(this) ? "" : " before login"));
            }
        }

        /** A push message (19): the JSON, its title, 1 to ask for an ack; the message id is the packet's code. */
        boolean send(JsonObject message) {
            JsonObject mps = message.getAsJsonObject("mps");
            String title = mps == null ? "" : Json.s(mps, "title");
            int id = messageIds.incrementAndGet();
            try {
                write(19, id, new PushRawPacket.Body().writeString(message.toString()).writeString(title).writeByte(1));
                System.out.println("[server] push " + number + " message " + id + " {title=" + title + "} -> app " + appId + ", aid " + aid);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private synchronized void write(int cmd, int code, PushRawPacket.Body body) throws IOException {
            byte[] data = body.toPacket(cmd).getData();
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeByte(cmd);
            out.writeInt(code);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** Reads the fields of a packet's data as PushRawPacket.Body writes them. */
    private static class Fields {
        private final byte[] data;
        private int at;

        Fields(byte[] data) {
            this.data = data;
        }

        int b() {
            return data[at++] & 0xFF;
        }

        int n(int size) {
            int value = 0;
            for (int k = 0; k < size; k++) value = value << 8 | b();
            return value;
        }

        /** A string: its length first, the top two bits of the first byte telling how many more bytes it takes. */
        String s() {
            int size = data[at] >> 6 & 3;
            int length = b() & 0x3F;
            for (int k = 0; k < size; k++) length = length << 8 | b();
            String value = new String(data, at, length, StandardCharsets.UTF_8);
            at += length;
            return value;
        }
    }

    /**
     * Answers a request of the SDK's HTTP hosts, which reach the local HTTP server through the run's
     * proxy (the request names its host); false for any other request.
     */
    boolean serves(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (!REGISTER_HOST.equals(host) && !LOG_HOST.equals(host)) return false;
        byte[] body = LocalServer.readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        Request.parse(exchange.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher part = Pattern.compile("name=\"([^\"]*)\"\r\n\r\n(.*?)\r\n--" + Pattern.quote(type.replaceFirst(".*boundary=", "")), Pattern.DOTALL)
                .matcher(new String(body, StandardCharsets.UTF_8));
        while (type.startsWith("multipart") && part.find()) {
            params.put(part.group(1), part.group(2));
        }
        JsonObject answer;
        String path = exchange.getRequestURI().getPath();
        if (REGISTER_HOST.equals(host) && path.equals("/2/push/register")) {
            answer = register(params);
        } else if (LOG_HOST.equals(host) && path.equals("/log")) {
            answer = upload(params, body);
        } else {
            answer = null;
        }
        int status = answer == null ? 404 : 200;
        System.out.println("[server] " + exchange.getRequestMethod() + " http://" + host + path + " " + params
                + " -> " + status + ", " + answer);
        LocalServer.reply(exchange, status, "application/json; charset=utf-8",
                answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The gdid of an aid this server issued (device_key; device_serial is the device's own aid that it authenticated with) for the app. */
    private JsonObject register(Map<String, String> p) {
        String aid = p.getOrDefault("device_key", "");
        if (!aids.containsValue(aid)) {
            return Json.o("errno", "20001", "errmsg", "device_key " + aid + " was not issued");
        }
        return Json.o("result", "1", "data", Json.o("gdid", "gd" + hash("gdid " + p.get("app_id") + " " + aid)));
    }

    /** The SDK's log upload: its aid, wid and pid, and the gzipped JSON of the entries. */
    private JsonObject upload(Map<String, String> p, byte[] body) {
        try (GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
            JsonParser.parseString(new String(LocalServer.readAll(in), StandardCharsets.UTF_8));
            return Json.o("ret_code", p.getOrDefault("aid", "").isEmpty() ? "150801" : "150800");
        } catch (IOException | RuntimeException e) {
            return Json.o("ret_code", "150801");
        }
    }
}
