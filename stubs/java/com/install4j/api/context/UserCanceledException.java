/* Stand-in for the install4j runtime: the checked exception thrown when the user cancels. */
package com.install4j.api.context;

public class UserCanceledException extends Exception {
    public UserCanceledException(String message) {
        super(message);
    }
}
