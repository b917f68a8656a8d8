package t3.common.account;

/**
 * The signed-in account.
 */
public class AccountDetails {

    private final String email;

    public AccountDetails(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
