/*
 * Supplies OIDC tokens to the MongoDB driver on request: the context goes through TokenConverter,
 * and a successful result becomes an OidcCallbackResult.
 */
package t3.utils.connman.net.auth;

import com.mongodb.MongoCredential;

import java.time.Duration;

import t3.common.auth.oidc.TokenResult;
import t3.common.auth.oidc.TokenConverter;

class OidcTokenCallback implements MongoCredential.OidcCallback {

  @Override
  public MongoCredential.OidcCallbackResult onRequest(MongoCredential.OidcCallbackContext oIDCcontext) {
    TokenResult tokenResult = new TokenConverter().convert(oIDCcontext);

    if (!tokenResult.isFailed()) {
      String accessToken = tokenResult.getAccessToken();
      String refreshToken = tokenResult.refreshToken();
      int expiresIn = tokenResult.expiresInSeconds();

      // The lifetime is whole seconds; for example, 3600 becomes a one-hour Duration.
      return new MongoCredential.OidcCallbackResult(accessToken, Duration.ofSeconds(expiresIn), refreshToken);
    }

    // The token could not be obtained.
    throw new RuntimeException(tokenResult.errorMessage());
  }
}
