/*
 * Holds either the tokens of a successful grant or an error message, built only through the
 * package-level success and failure factories. Failure is judged by a missing access token, so a
 * success built with a null access token also counts as failed.
 */
package t3.common.auth.oidc;

/**
 * The outcome of getting an OIDC access token: the tokens, or why none was got.
 */
public final class TokenResult {

    private final String accessToken;
    private final String refreshToken;
    /**
     * Seconds until the access token expires; 0 in a failure.
     */
    private final int expiresInSeconds;
    private final String errorMessage;

    private TokenResult(String accessToken, String refreshToken, int expiresInSeconds, String errorMessage) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresInSeconds = expiresInSeconds;
        this.errorMessage = errorMessage;
    }

    static TokenResult success(String accessToken, String refreshToken, int expiresInSeconds) {
        return new TokenResult(accessToken, refreshToken, expiresInSeconds, null);
    }

    static TokenResult failure(String errorMessage) {
        return new TokenResult(null, null, 0, errorMessage);
    }

    public boolean isFailed() {
        return accessToken == null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String refreshToken() {
        return refreshToken;
    }

    public int expiresInSeconds() {
        return expiresInSeconds;
    }

    public String errorMessage() {
        return errorMessage;
    }
}
