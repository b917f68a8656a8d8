package t3.sharing.api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountManager;
import t3.common.account.http.ApiResponse;
import t3.sharing.CreatedFolder;
import t3.sharing.ShareRecipient;
import t3.sharing.SharedFolder;
import t3.sharing.SharedFolderInvitation;
import t3.sharing.SuggestedRecipient;
import t3.utils.AppConfig;
import t3.utils.settings.LicenseStore;

/**
 * Client of the team-sharing service: folders, their members and roles, invitations, quick shares,
 * the folders' resources and the change feed. Its base URL comes from the system property
 * {@code eldanex.sharing.url} or the setting "sharingServerUrl"; requests carry the signed-in
 * account's email. Replies are JSON; lists come as {"items": [...]}.
 */
public final class ShareApi {

    /**
     * One client serves all requests: 10 s to connect, 30 s per request.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private ShareApi() {
    }

    static String baseUrl() {
        // The system property overrides the stored setting.
        String url = System.getProperty("eldanex.sharing.url");
        return url != null ? url : LicenseStore.getInstance().getSharingServerUrl();
    }

    /** A service is configured, reachable in this run, and an account is signed in. */
    public static boolean isAuthenticated() {
        return baseUrl() != null && !AppConfig.getInstance().isOffline()
                && AccountManager.INSTANCE.getCurrentUserEmail() != null;
    }

    /** Sends one request; an I/O failure goes to onFailure (when given) and gives null. */
    public static ApiResponse send(String method, String path, Document body, Consumer<Exception> onFailure) {
        try {
            // Thrown inside the try so the missing sign-in is logged and reported like any I/O
            // failure, giving null.
            if (!isAuthenticated())
                throw new IOException("Not signed in to the team-sharing service");
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                    .timeout(Duration.ofSeconds(30)).header("Content-Type", "application/json")
                    .header("X-Account", AccountManager.INSTANCE.getCurrentUserEmail())
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(body.toJson(), StandardCharsets.UTF_8));
            HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
            String text = response.body();
            // Error statuses still return a response. Only I/O errors, interrupts and runtime
            // errors such as unparsable JSON give null. A blank reply gives a null body.
            return new ApiResponse(response.statusCode(), text == null || text.isBlank() ? null : Document.parse(text));
        } catch (IOException | RuntimeException e) {
            failed(onFailure, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that send cleared.
            Thread.currentThread().interrupt();
            failed(onFailure, e);
        }
        return null;
    }

    private static void failed(Consumer<Exception> onFailure, Exception e) {
        Logger.warn(e, "Team-sharing request failed");
        if (onFailure != null)
            onFailure.accept(e);
    }

    /** The reply's list, or an empty list when the request failed. */
    public static List<Document> getItems(String path) {
        ApiResponse response = send("GET", path, null, null);
        // Failures, error statuses and empty replies all give an empty list, so "none" looks the
        // same as "unreachable".
        if (response == null || !response.isSuccess() || response.getBody() == null)
            return List.of();
        return response.getBody().getList("items", Document.class, List.of());
    }

    public static List<SuggestedRecipient> getSuggestedRecipients() {
        return getItems("/recipients").stream()
                .map(d -> new SuggestedRecipient(d.getString("email"), d.getString("name"))).toList();
    }

    public static List<SharedFolder> getFolders() {
        return getItems("/folders").stream().map(SharedFolder::fromDocument).toList();
    }

    public static List<ShareRecipient> getPermissions(String folderId) {
        return getItems("/folders/" + folderId + "/permissions").stream().map(ShareRecipient::fromDocument).toList();
    }

    /** Replaces the folder's members and roles; the reply tells whether the service took them. */
    public static ApiResponse setPermissions(String folderId, List<ShareRecipient> recipients,
            Consumer<Exception> onFailure) {
        // Sends only each member's email and role.
        List<Document> items = recipients.stream().map(ShareRecipient::toDocument).toList();
        return send("PUT", "/folders/" + folderId + "/permissions", new Document("items", items), onFailure);
    }

    /** The new folder, or null when the service refused it or could not be reached. */
    public static CreatedFolder createFolder(String name, Consumer<Exception> onFailure) {
        ApiResponse response = send("POST", "/folders", new Document("name", name), onFailure);
        if (response == null)
            return null;
        // An error status goes to onFailure with the service's message. An I/O failure was already
        // reported by send.
        if (!response.isSuccess()) {
            if (onFailure != null)
                onFailure.accept(new IOException(response.getMessage()));
            return null;
        }
        return new CreatedFolder(SharedFolder.fromDocument(response.getBody()));
    }

    /** The renamed folder, or null when the rename failed (the service's reason goes to onFailure). */
    public static Object renameFolder(String folderId, String name, Consumer<Exception> onFailure) {
        // onFailure is not passed to send, so an unreachable service is only logged and gives
        // null.
        ApiResponse response = send("PUT", "/folders/" + folderId, new Document("name", name), null);
        if (response != null && !response.isSuccess() && onFailure != null)
            onFailure.accept(new IOException(response.getMessage()));
        // The result is a SharedFolder, or null.
        return response != null && response.isSuccess() ? SharedFolder.fromDocument(response.getBody()) : null;
    }

    public static ApiResponse addResources(String folderId, List<Document> resources) {
        return send("POST", "/folders/" + folderId + "/resources", new Document("items", resources), null);
    }

    public static List<Document> getResources(String folderId) {
        return getItems("/folders/" + folderId + "/resources");
    }

    public static List<SharedFolderInvitation> getInvitations() {
        return getItems("/invitations").stream().map(SharedFolderInvitation::new).toList();
    }

    /** Accepts or declines an invitation ("accept" / "decline"). */
    public static boolean answerInvitation(String invitationId, String answer) {
        // The answer goes into the path unchanged.
        ApiResponse response = send("POST", "/invitations/" + invitationId + "/" + answer, null, null);
        return response != null && response.isSuccess();
    }

    public static ApiResponse quickShare(String email, Document resource) {
        return send("POST", "/quickshares", new Document("email", email).append("resource", resource), null);
    }

    public static List<Document> getQuickShares() {
        return getItems("/quickshares");
    }

    /** Accepts or declines a quick share; accepting gives the shared resource. */
    public static ApiResponse answerQuickShare(String shareId, String answer) {
        return send("POST", "/quickshares/" + shareId + "/" + answer, null, null);
    }

    /** The changes after the given sequence number: {"seq": last, "items": [{"seq", "folderId"}]}. */
    public static Document getChanges(long since) {
        // Null on failure or on an error status.
        ApiResponse response = send("GET", "/changes?since=" + since, null, null);
        return response != null && response.isSuccess() ? response.getBody() : null;
    }
}
