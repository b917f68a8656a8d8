/*
 * Callback that takes two PasswordConverter values and may throw any exception.
 */
package t3.utils.gui.account;

import t3.utils.keystore.PasswordConverter;

public interface ThrowingBiConsumer
{
    void accept(PasswordConverter first, PasswordConverter second) throws Exception;
}
