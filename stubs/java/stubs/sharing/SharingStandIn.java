/*
 * Stand-in for the team-sharing back end (shared folders, their members with roles, invitations,
 * quick shares, folder renames, the folders' resources and the change feed) that the program's
 * client t3.sharing.api.ShareApi talks to. It is a small HTTP service on 127.0.0.1 that keeps all
 * of that in memory and does the work itself: it checks the caller's role (403 when refused), the
 * folder name (400 when blank or over 125 characters), that a folder keeps an admin, and a per-
 * account request limit (429 "Too many requests"). The caller is the account named by the
 * "X-Account" header. Start it with
 *   mvn -q exec:java -Dexec.mainClass=stubs.sharing.SharingStandIn -Dsharing.port=8470
 * and start the program with -Deldanex.sharing.url=http://127.0.0.1:8470 (or the setting
 * "sharingServerUrl"). Tests start it in-process on a free port.
 */
package stubs.sharing;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.types.ObjectId;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SharingStandIn {

    private static final int MAX_NAME = 125;

    private final HttpServer server;
    private final int requestsPerMinute;
    private final Map<String, Folder> folders = new LinkedHashMap<>();
    private final Map<String, Document> invitations = new LinkedHashMap<>();
    private final Map<String, Document> quickShares = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();
    private final List<Document> changes = new ArrayList<>();
    private final Map<String, Deque<Long>> requestTimes = new LinkedHashMap<>();

    private static final class Folder {
        final String id = new ObjectId().toHexString();
        String name;
        final Map<String, Document> members = new LinkedHashMap<>();
        final List<Document> resources = new ArrayList<>();
    }

    public SharingStandIn(int port, int requestsPerMinute) throws IOException {
        this.requestsPerMinute = requestsPerMinute;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SharingStandIn standIn = new SharingStandIn(Integer.getInteger("sharing.port", 8470), 600);
        standIn.start();
        System.out.println("Team-sharing stand-in on http://127.0.0.1:" + standIn.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Gives an account a display name (the service knows its users' names). */
    public synchronized void addAccount(String email, String name) {
        names.put(email.toLowerCase(), name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Document reply;
        int status = 200;
        try {
            String caller = exchange.getRequestHeaders().getFirst("X-Account");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Document request = body.isBlank() ? new Document() : Document.parse(body);
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            synchronized (this) {
                if (caller == null || caller.isBlank())
                    throw new Refused(401, "Not signed in");
                limit(caller.toLowerCase());
                reply = route(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(),
                        caller.toLowerCase(), request);
            }
        } catch (Refused e) {
            status = e.status;
            reply = new Document("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = new Document("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void limit(String caller) {
        long now = System.currentTimeMillis();
        Deque<Long> times = requestTimes.computeIfAbsent(caller, c -> new ArrayDeque<>());
        while (!times.isEmpty() && now - times.peekFirst() > 60_000)
            times.removeFirst();
        if (times.size() >= requestsPerMinute)
            throw new Refused(429, "Too many requests");
        times.addLast(now);
    }

    private Document route(String method, String[] p, String query, String me, Document req) {
        String route = method + " " + p[0] + (p.length > 2 ? "/*/" + p[2] : p.length > 1 ? "/*" : "")
                + (p.length > 3 ? "/" + p[3] : "");
        switch (route) {
        case "GET recipients":
            return items(names.entrySet().stream().filter(e -> !e.getKey().equals(me))
                    .map(e -> new Document("email", e.getKey()).append("name", e.getValue())).toList());
        case "GET folders":
            return items(folders.values().stream().filter(f -> isActiveMember(f, me)).map(f -> folderDoc(f, me)).toList());
        case "POST folders": {
            Folder folder = new Folder();
            folder.name = checkName(req.getString("name"));
            folder.members.put(me, member(me, "ADMIN", true));
            folders.put(folder.id, folder);
            changed(folder.id);
            return folderDoc(folder, me);
        }
        case "PUT folders/*": {
            Folder folder = folder(p[1], me, "ADMIN");
            folder.name = checkName(req.getString("name"));
            changed(folder.id);
            return folderDoc(folder, me);
        }
        case "GET folders/*/permissions":
            return items(new ArrayList<>(folder(p[1], me, null).members.values()));
        case "PUT folders/*/permissions":
            return setPermissions(folder(p[1], me, "ADMIN"), me, req.getList("items", Document.class));
        case "GET folders/*/resources":
            return items(folder(p[1], me, null).resources);
        case "POST folders/*/resources": {
            Folder folder = folder(p[1], me, "READWRITE");
            for (Document resource : req.getList("items", Document.class))
                folder.resources.add(new Document(resource).append("_id", new ObjectId().toHexString()));
            changed(folder.id);
            return new Document();
        }
        case "GET invitations":
            return items(invitations.values().stream().filter(i -> i.getString("invitee").equals(me)).toList());
        case "POST invitations/*/accept":
        case "POST invitations/*/decline": {
            Document invitation = invitations.get(p[1]);
            if (invitation == null || !invitation.getString("invitee").equals(me))
                throw new Refused(404, "No such invitation");
            invitations.remove(p[1]);
            Folder folder = folders.get(invitation.getString("folderId"));
            if (folder != null) {
                if (p[2].equals("accept"))
                    folder.members.get(me).put("active", true);
                else
                    folder.members.remove(me);
                changed(folder.id);
            }
            return new Document();
        }
        case "POST quickshares": {
            String id = new ObjectId().toHexString();
            quickShares.put(id, new Document("id", id).append("from", me)
                    .append("to", req.getString("email").toLowerCase()).append("resource", req.get("resource")));
            changed(null);
            return new Document("id", id);
        }
        case "GET quickshares":
            return items(quickShares.values().stream().filter(s -> s.getString("to").equals(me)).toList());
        case "POST quickshares/*/accept":
        case "POST quickshares/*/decline": {
            Document share = quickShares.get(p[1]);
            if (share == null || !share.getString("to").equals(me))
                throw new Refused(404, "No such quick share");
            quickShares.remove(p[1]);
            return p[2].equals("accept") ? share.get("resource", Document.class) : new Document();
        }
        case "GET changes": {
            long since = query == null ? 0 : Long.parseLong(query.replace("since=", ""));
            return new Document("seq", (long) changes.size())
                    .append("items", changes.subList((int) Math.min(since, changes.size()), changes.size()));
        }
        default:
            throw new Refused(404, "Unknown request " + route);
        }
    }

    private Document setPermissions(Folder folder, String me, List<Document> wanted) {
        if (wanted.stream().noneMatch(d -> "ADMIN".equals(d.getString("access"))))
            throw new Refused(400, "A folder needs at least one administrator");
        Map<String, Document> members = new LinkedHashMap<>();
        for (Document entry : wanted) {
            String email = entry.getString("email").toLowerCase();
            Document old = folder.members.get(email);
            boolean active = old != null && Boolean.TRUE.equals(old.getBoolean("active"));
            members.put(email, member(email, entry.getString("access"), active));
            if (old == null) {
                String id = new ObjectId().toHexString();
                invitations.put(id, new Document("id", id).append("folderId", folder.id)
                        .append("folderName", folder.name).append("inviter", me).append("invitee", email));
            }
        }
        invitations.values().removeIf(i -> i.getString("folderId").equals(folder.id)
                && !members.containsKey(i.getString("invitee")));
        folder.members.clear();
        folder.members.putAll(members);
        changed(folder.id);
        return new Document();
    }

    private Folder folder(String id, String me, String role) {
        Folder folder = folders.get(id);
        if (folder == null || !isActiveMember(folder, me))
            throw new Refused(404, "No such folder");
        String access = folder.members.get(me).getString("access");
        if ("ADMIN".equals(role) && !access.equals("ADMIN") || "READWRITE".equals(role) && access.equals("READONLY"))
            throw new Refused(403, "Permission refused");
        return folder;
    }

    private static boolean isActiveMember(Folder folder, String me) {
        Document member = folder.members.get(me);
        return member != null && Boolean.TRUE.equals(member.getBoolean("active"));
    }

    private Document member(String email, String access, boolean active) {
        return new Document("email", email).append("name", names.getOrDefault(email, ""))
                .append("access", access).append("active", active);
    }

    private static String checkName(String name) {
        if (name == null || name.isBlank())
            throw new Refused(400, "Folder name cannot be empty");
        if (name.length() > MAX_NAME)
            throw new Refused(400, "Folder name is too long");
        return name;
    }

    private static Document folderDoc(Folder folder, String me) {
        return new Document("id", folder.id).append("name", folder.name)
                .append("access", folder.members.get(me).getString("access"))
                .append("members", folder.resources.stream().map(r -> r.getString("_id")).toList());
    }

    private void changed(String folderId) {
        changes.add(new Document("seq", (long) changes.size() + 1).append("folderId", folderId));
    }

    private static Document items(List<Document> list) {
        return new Document("items", list);
    }
}
