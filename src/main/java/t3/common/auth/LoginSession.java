package t3.common.auth;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.pmw.tinylog.Logger;

import t3.common.account.AccountDetails;
import t3.common.account.AccountManager;
import t3.common.login.LoginCodeService;
import t3.utils.online.ServiceClient;
import t3.utils.online.ServiceEndpoints;

/**
 * One browser sign-in. The sign-in page is opened with this session's random state; the session
 * then asks the account service every second whether that state has signed in, for at most ten
 * minutes. The user may instead type the code the page showed, which is exchanged for the account.
 * Either way the account is signed in through {@link AccountManager}.
 */
public class LoginSession implements LoginCodeService {

    private static final long POLL_MILLIS = 1000;
    /**
     * Ten minutes is 600,000 ms. Each poll may take up to its 10 s timeout plus the 1 s pause, so
     * the number of polls varies.
     */
    private static final long TIMEOUT_MILLIS = 10 * 60 * 1000;

    /** A failed sign-in is started again (which opens the page again) after this long. */
    private static final long RETRY_MILLIS = 30_000;

    /**
     * One state is used for the whole session, so every wait and every code exchange of this
     * session share it.
     */
    private final String state = UUID.randomUUID().toString();
    private CompletableFuture<AccountDetails> login;
    private long failedAt;

    /** The address of the sign-in page for this session. */
    public String getLoginUrl() {
        return ServiceEndpoints.accountServer() + "login?" + ServiceClient.encode(Map.of("state", state));
    }

    /**
     * Starts waiting for the browser sign-in, unless it is already being waited for; true when a
     * new wait started (the caller then opens the page).
     */
    public synchronized boolean begin() {
        // A running or successful wait is never restarted. begin does not wait out RETRY_MILLIS,
        // because that is canStart's test.
        if (login != null && !login.isCompletedExceptionally()) {
            return false;
        }
        login = CompletableFuture.supplyAsync(this::awaitSignIn);
        // The failure time is recorded for canStart. If the future already failed, whenComplete
        // runs at once.
        login.whenComplete((account, error) -> {
            if (error != null) {
                failed();
            }
        });
        return true;
    }

    private synchronized void failed() {
        failedAt = System.currentTimeMillis();
    }

    /** True when no sign-in was started yet, or the last one failed a while ago. */
    public synchronized boolean canStart() {
        // && binds tighter than ||, so this is true when there is no sign-in yet, or when the last
        // one failed at least 30 s ago. After a successful sign-in it is false.
        return login == null || login.isCompletedExceptionally() && System.currentTimeMillis() - failedAt >= RETRY_MILLIS;
    }

    public synchronized CompletableFuture<AccountDetails> getLogin() {
        return login;
    }

    /** True while a browser sign-in is being waited for. */
    public synchronized boolean isPending() {
        return login != null && !login.isDone();
    }

    private AccountDetails awaitSignIn() {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        try {
            // The deadline is only checked between polls, so the last poll can run past ten
            // minutes by up to its own timeout.
            while (System.currentTimeMillis() < end) {
                Properties answer = ServiceClient.get(ServiceEndpoints.accountServer(), "session", Map.of("state", state), 10_000);
                String email = answer.getProperty("email");
                // No email means this state has not signed in yet.
                if (email != null) {
                    return AccountManager.INSTANCE.signIn(email);
                }
                Thread.sleep(POLL_MILLIS);
            }
        } catch (IOException e) {
            // One failed request ends the whole wait with no retry, and the future fails with the
            // IOException as its cause.
            throw new CompletionException(e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before failing the future.
            Thread.currentThread().interrupt();
            throw new CompletionException(e);
        }
        // Reached only when the deadline passes without a named account.
        throw new CompletionException(new IOException("The sign-in was not completed in time"));
    }

    /** Exchanges the code for the account and signs it in; fails when the service refuses the code. */
    public CompletableFuture<AccountDetails> submitCode(String code) {
        // This neither completes nor cancels the browser wait held in login.
        return CompletableFuture.supplyAsync(() -> {
            try {
                Properties answer = ServiceClient.post(ServiceEndpoints.accountServer(), "token", Map.of("state", state, "code", code));
                String email = answer.getProperty("email");
                if (email == null) {
                    throw new IOException("The account service named no account");
                }
                return AccountManager.INSTANCE.signIn(email);
            } catch (IOException e) {
                // The caller's future fails with a CompletionException wrapping this IOException.
                Logger.warn(e, "The sign-in code was not accepted");
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<?> submit(String code) {
        return submitCode(code);
    }
}
