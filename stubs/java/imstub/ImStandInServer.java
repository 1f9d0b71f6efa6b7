// Stand-in for the IM service the com.sina.weibo.im library talks to: its entrance (HTTP GET
// /sdk/entrance) and its gateway socket. Written from the library's own encoder (RequestEncoder,
// RequestHeader, TlvMessage) and parser (PushSocket, ResponseParser, ResponseHeader); state is
// kept in memory and everything binds to 127.0.0.1.
package imstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Users are known by their authorization token (addUser). A client binds its push connection with
 * that token; texts it sends are stored, answered with their global id and pushed to the
 * recipient, or to each other member of a group. Every push also goes into the recipient's
 * mailbox under a growing sync version, and a presence report with an older version gets the
 * missed pushes again, so a user who logs in later still receives them.
 */
public class ImStandInServer {

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_TOKEN = 401;
    public static final int CODE_NOT_SENDER = 403;
    public static final int CODE_NO_RECIPIENT = 404;
    public static final int CODE_UNKNOWN_REQUEST = 501;
    public static final int HEARTBEAT_SECONDS = 60;

    /** A text the server accepted. */
    public static class StoredText {
        public final long globalId;
        public final long senderId;
        public final long recipientId;
        public final int sessionType;
        public final String text;
        public final long time;

        StoredText(long globalId, long senderId, long recipientId, int sessionType, String text, long time) {
            this.globalId = globalId;
            this.senderId = senderId;
            this.recipientId = recipientId;
            this.sessionType = sessionType;
            this.text = text;
            this.time = time;
        }
    }

    private static class Push {
        final long version;
        final int proto;
        final byte[] body;

        Push(long version, int proto, byte[] body) {
            this.version = version;
            this.proto = proto;
            this.body = body;
        }
    }

    private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
    private final Map<Long, Set<Long>> groups = new ConcurrentHashMap<Long, Set<Long>>();
    private final Map<Long, List<Push>> mailboxes = new ConcurrentHashMap<Long, List<Push>>();
    private final Map<Long, Connection> pushConnections = new ConcurrentHashMap<Long, Connection>();
    private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
    private final List<StoredText> texts = new CopyOnWriteArrayList<StoredText>();
    private final AtomicLong globalIds = new AtomicLong(10000);
    private final AtomicLong serverTids = new AtomicLong(1);
    private final AtomicLong binds = new AtomicLong();
    private final AtomicLong heartbeats = new AtomicLong();
    private final Map<Long, Long> presenceVersions = new ConcurrentHashMap<Long, Long>();

    private volatile int entranceCode = CODE_OK;
    private volatile boolean answerHeartbeats = true;
    private HttpServer http;
    private ServerSocket gateway;

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        gateway = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "im-stand-in-gateway");
        acceptor.setDaemon(true);
        acceptor.start();

        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/sdk/entrance", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerEntrance(exchange);
            }
        });
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        closeQuietly(gateway);
        for (Connection connection : connections) {
            connection.close();
        }
    }

    /** The value for IMOptions.setMockEntranceHost. */
    public String entranceHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int gatewayPort() {
        return gateway.getLocalPort();
    }

    public void addUser(long uid, String token) {
        tokens.put(token, uid);
    }

    public void addGroup(long groupId, long... members) {
        Set<Long> set = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
        for (long member : members) {
            set.add(member);
        }
        groups.put(groupId, set);
    }

    /** A non-zero code makes the entrance answer with that code and no hosts. */
    public void setEntranceCode(int code) {
        entranceCode = code;
    }

    /** With false, heartbeats get no answer, so the client's request times out. */
    public void setAnswerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    public boolean isBound(long uid) {
        Connection connection = pushConnections.get(uid);
        return connection != null && !connection.socket.isClosed();
    }

    public long bindCount() {
        return binds.get();
    }

    public long heartbeatCount() {
        return heartbeats.get();
    }

    /** The sync version in the user's last presence report, or -1 before any. */
    public long presenceVersion(long uid) {
        Long version = presenceVersions.get(uid);
        return version == null ? -1 : version;
    }

    /** Stops accepting connections, so a client's connect to the gateway fails. */
    public void stopGateway() {
        closeQuietly(gateway);
    }

    public List<StoredText> texts() {
        return new ArrayList<StoredText>(texts);
    }

    /** Closes the user's push connection, as a network drop would. */
    public void dropConnection(long uid) {
        Connection connection = pushConnections.remove(uid);
        if (connection != null) {
            connection.close();
        }
    }

    /** Accepts a text as if the sender's own client had sent it; returns its global id. */
    public long sendText(long senderId, long recipientId, int sessionType, String text) {
        return accept(senderId, recipientId, sessionType, 0, text, null, System.currentTimeMillis()).globalId;
    }

    /** Pushes a delete of the given messages (proto 2) to the user. */
    public void pushDelete(long uid, long... globalIds) {
        Map<Integer, Object> body = new LinkedHashMap<Integer, Object>();
        body.put(0, globalIds);
        body.put(2, (long) globalIds.length);
        deliver(uid, 2, body);
    }

    /** Pushes a chat-list delete (proto 1): the user loses the listed conversations of that type, or with keep only their messages. */
    public void pushChatListDelete(long uid, int sessionType, boolean keep, long... conversationIds) {
        Map<Integer, Object> body = new LinkedHashMap<Integer, Object>();
        body.put(0, conversationIds);
        body.put(1, new long[]{uid});
        body.put(2, (long) sessionType);
        body.put(3, keep ? 1L : 0L);
        deliver(uid, 1, body);
    }

    // ---- entrance ----

    private void answerEntrance(HttpExchange exchange) throws IOException {
        String json;
        if (entranceCode != CODE_OK) {
            json = "{\"code\":" + entranceCode + "}";
        } else {
            String hosts = "[{\"host\":\"127.0.0.1\",\"tcp_port\":" + gatewayPort() + "}]";
            json = "{\"code\":0,\"ps\":" + hosts + ",\"gw\":" + hosts + ",\"ext\":{}}";
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- gateway ----

    private void acceptLoop() {
        while (!gateway.isClosed()) {
            try {
                final Connection connection = new Connection(gateway.accept());
                connections.add(connection);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.readLoop();
                    }
                }, "im-stand-in-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Connection {
        final Socket socket;
        final Set<Long> sentVersions = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
        volatile long boundUid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[readLength(in)];
                    in.readFully(frame);
                    handle(new Request(frame));
                }
            } catch (IOException e) {
                close();
            }
        }

        void handle(Request request) throws IOException {
            int type = (int) request.header.getLong(5);
            int proto = (int) request.header.getLong(6);
            Long tokenUid = tokens.get(request.header.getString(3));
            Map<Integer, Object> reply = new LinkedHashMap<Integer, Object>();
            if (type == 1 && proto == 1) {
                binds.incrementAndGet();
                if (tokenUid == null) {
                    reply.put(0, (long) CODE_BAD_TOKEN);
                    reply.put(1, "unknown authorization");
                } else {
                    boundUid = tokenUid;
                    pushConnections.put(tokenUid, this);
                    reply.put(0, (long) CODE_OK);
                    reply.put(2, (long) HEARTBEAT_SECONDS);
                }
            } else if (type == 1 && proto == 0) {
                heartbeats.incrementAndGet();
                if (!answerHeartbeats) {
                    return;
                }
                reply.put(0, (long) CODE_OK);
            } else if (type == 1 && proto == 2) {
                return; // acks need no answer
            } else if (type == 3 && proto == 1) {
                reply.put(0, (long) CODE_OK);
                answer(request, reply, tokenUid);
                if (boundUid > 0) {
                    presenceVersions.put(boundUid, request.body.getLong(0));
                    resend(boundUid, request.body.getLong(0), this);
                }
                return;
            } else if (type == 10 && proto == 0) {
                answerText(request, tokenUid, reply);
            } else {
                reply.put(0, (long) CODE_UNKNOWN_REQUEST);
            }
            answer(request, reply, tokenUid);
        }

        void answerText(Request request, Long tokenUid, Map<Integer, Object> reply) {
            long sender = request.body.getLong(5);
            long recipient = request.body.getLong(6);
            int sessionType = (int) request.body.getLong(3);
            boolean known = sessionType == 1 ? groups.containsKey(recipient) : tokens.containsValue(recipient);
            if (tokenUid == null || tokenUid != sender) {
                reply.put(0, (long) CODE_NOT_SENDER);
                reply.put(1, "sender does not match authorization");
            } else if (!known) {
                reply.put(0, (long) CODE_NO_RECIPIENT);
                reply.put(1, "no such recipient");
            } else {
                StoredText text = accept(sender, recipient, sessionType, (int) request.body.getLong(4),
                        request.body.getString(7), request.body.getString(9), request.body.getLong(2));
                reply.put(0, (long) CODE_OK);
                reply.put(3, text.globalId);
            }
        }

        void answer(Request request, Map<Integer, Object> body, Long targetUid) throws IOException {
            Map<Integer, Object> header = new LinkedHashMap<Integer, Object>();
            header.put(0, serverTids.getAndIncrement());
            header.put(5, request.header.getLong(5));
            header.put(6, request.header.getLong(6));
            header.put(7, System.currentTimeMillis());
            if (targetUid != null) {
                header.put(10, targetUid);
            }
            header.put(18, request.header.getLong(0));
            write(frame(header, body));
        }

        synchronized void write(byte[] frame) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }

        void close() {
            connections.remove(this);
            if (boundUid > 0) {
                pushConnections.remove(boundUid, this);
            }
            closeQuietly(socket);
        }
    }

    private StoredText accept(long sender, long recipient, int sessionType, int mediaType, String text,
                              String extension, long time) {
        StoredText stored = new StoredText(globalIds.incrementAndGet(), sender, recipient, sessionType, text, time);
        texts.add(stored);
        Map<Integer, Object> body = new LinkedHashMap<Integer, Object>();
        body.put(1, stored.globalId);
        body.put(2, time);
        body.put(3, (long) sessionType);
        body.put(4, (long) mediaType);
        body.put(5, sender);
        body.put(6, recipient);
        if (text != null) {
            body.put(7, text);
        }
        if (extension != null) {
            body.put(9, extension);
        }
        if (sessionType == 1) {
            for (long member : groups.get(recipient)) {
                if (member != sender) {
                    deliver(member, 0, body);
                }
            }
        } else {
            deliver(recipient, 0, body);
        }
        return stored;
    }

    /** Stores the push in the user's mailbox and sends it now if the user is bound. */
    private void deliver(long uid, int proto, Map<Integer, Object> body) {
        Push push;
        synchronized (mailboxes) {
            List<Push> mailbox = mailboxes.get(uid);
            if (mailbox == null) {
                mailbox = new CopyOnWriteArrayList<Push>();
                mailboxes.put(uid, mailbox);
            }
            push = new Push(mailbox.size() + 1, proto, encodeMap(body));
            mailbox.add(push);
        }
        Connection connection = pushConnections.get(uid);
        if (connection != null) {
            send(connection, uid, push);
        }
    }

    private void resend(long uid, long syncVersion, Connection connection) {
        List<Push> mailbox = mailboxes.get(uid);
        if (mailbox != null) {
            for (Push push : mailbox) {
                if (push.version > syncVersion) {
                    send(connection, uid, push);
                }
            }
        }
    }

    private void send(Connection connection, long uid, Push push) {
        Map<Integer, Object> header = new LinkedHashMap<Integer, Object>();
        header.put(0, serverTids.getAndIncrement());
        header.put(5, 10L);
        header.put(6, (long) push.proto);
        header.put(7, System.currentTimeMillis());
        header.put(10, uid);
        header.put(16, push.version);
        header.put(29, push.version - 1);
        if (!connection.sentVersions.add(push.version)) {
            return; // already sent on this connection (a push and a presence resend can race)
        }
        try {
            connection.write(frame(encodeMap(header), push.body));
        } catch (IOException e) {
            connection.close();
        }
    }

    // ---- wire format ----

    /** A request: fixed32 length already read, then varint header size, header, varint body size, body. */
    private static class Request {
        final Fields header;
        final Fields body;

        Request(byte[] frame) throws IOException {
            Cursor cursor = new Cursor(frame);
            header = cursor.readFields((int) cursor.readVarint());
            body = cursor.readFields((int) cursor.readVarint());
        }
    }

    /** Decoded request fields: wire type 0 as Long, the length-prefixed types 1, 2 and 3 as bytes. */
    private static class Fields extends HashMap<Integer, Object> {
        long getLong(int field) {
            Object value = get(field);
            return value instanceof Long ? (Long) value : 0L;
        }

        String getString(int field) {
            Object value = get(field);
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
        }
    }

    private static class Cursor {
        final byte[] data;
        int pos;

        Cursor(byte[] data) {
            this.data = data;
        }

        long readVarint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= data.length) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("malformed varint");
        }

        Fields readFields(int length) throws IOException {
            Fields fields = new Fields();
            int end = pos + length;
            while (pos < end) {
                int tag = (int) readVarint();
                int wireType = tag & 7;
                if (wireType == 0) {
                    fields.put(tag >>> 3, readVarint());
                } else if (wireType <= 3) {
                    int size = (int) readVarint();
                    byte[] bytes = new byte[size];
                    System.arraycopy(data, pos, bytes, 0, size);
                    pos += size;
                    fields.put(tag >>> 3, bytes);
                } else {
                    throw new IOException("unexpected wire type " + wireType);
                }
            }
            return fields;
        }
    }

    private static int readLength(DataInputStream in) throws IOException {
        int length = 0;
        for (int i = 0; i < 4; i++) {
            length |= (in.readUnsignedByte()) << (8 * i);
        }
        return length;
    }

    private static byte[] frame(Map<Integer, Object> header, Map<Integer, Object> body) {
        return frame(encodeMap(header), encodeMap(body));
    }

    /** fixed32 little-endian length, then the header map and the body map. */
    private static byte[] frame(byte[] header, byte[] body) {
        int length = header.length + body.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) {
            out.write(length >>> (8 * i));
        }
        out.write(header, 0, header.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /**
     * A response map: varint length, then tagged fields. Long is wire type 0, String wire type 6
     * (raw bytes), long[] wire type 3 (length, element wire type 0, varints).
     */
    private static byte[] encodeMap(Map<Integer, Object> fields) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            if (value instanceof Long) {
                writeVarint(content, (field.getKey() << 3));
                writeVarint(content, (Long) value);
            } else if (value instanceof String) {
                byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                writeVarint(content, (field.getKey() << 3) | 6);
                writeVarint(content, bytes.length);
                content.write(bytes, 0, bytes.length);
            } else if (value instanceof long[]) {
                ByteArrayOutputStream items = new ByteArrayOutputStream();
                writeVarint(items, 0);
                for (long item : (long[]) value) {
                    writeVarint(items, item);
                }
                writeVarint(content, (field.getKey() << 3) | 3);
                writeVarint(content, items.size());
                content.write(items.toByteArray(), 0, items.size());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeVarint(out, content.size());
        out.write(content.toByteArray(), 0, content.size());
        return out.toByteArray();
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }
}
