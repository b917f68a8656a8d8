package t3.common.account.http;

import org.bson.Document;

/** An HTTP reply of an account-bound service: its status and its JSON body (null when empty). */
public class ApiResponse {

    private final int status;
    private final Document body;

    public ApiResponse(int status, Document body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public Document getBody() {
        return body;
    }

    public boolean isSuccess() {
        // Only 2xx counts as success, for example 204 but not 304.
        return status >= 200 && status < 300;
    }

    /** The error text the service sent, or the status. */
    public String getMessage() {
        // Document.getString casts, so a non-string "error" field throws ClassCastException here.
        return body != null && body.getString("error") != null ? body.getString("error") : "HTTP " + status;
    }
}
