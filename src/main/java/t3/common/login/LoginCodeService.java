package t3.common.login;

import java.util.concurrent.CompletableFuture;

/** Exchanges the code the sign-in page showed for the signed-in account. */
public interface LoginCodeService {

    /**
     * The future carries the outcome of the exchange; its result type is not fixed here.
     */
    CompletableFuture<?> submit(String code);
}
