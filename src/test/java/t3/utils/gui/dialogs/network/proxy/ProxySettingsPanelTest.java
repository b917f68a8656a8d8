/*
 * Checks that the proxy panel validates and saves a stored SOCKS proxy that has credentials. After
 * saving, the store's Proxy object must carry the type and port, and the password must come back
 * unchanged. A host made only of blanks must be refused. The password converter is switched on
 * first, and the finally block resets the store to a disabled proxy.
 */
package t3.utils.gui.dialogs.network.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.keystore.PasswordConverter;
import t3.utils.settings.LicenseStore;

class ProxySettingsPanelTest {

    @TempDir
    static Path home;

    @Test
    void thePanelSavesTheProxyTheHttpClientsReadAndRefusesAMissingHost() {
        System.setProperty("eldanex.home", home.toString());
        PasswordConverter.getInstance().setActive(true);
        LicenseStore store = LicenseStore.getInstance();
        Shell shell = new Shell(Display.getDefault());
        try {
            store.setProxy(true, "SOCKS", "proxy.local", 1080, "ada", "pw".toCharArray());
            ProxySettingsPanel panel = new ProxySettingsPanel(shell);
            // A null result from validate() means the settings are accepted.
            assertNull(panel.validate());
            panel.saveSettings();

            Proxy proxy = store.getProxy();
            assertEquals(Proxy.Type.SOCKS, proxy.type());
            // The port is read through the InetSocketAddress that the Proxy holds.
            assertEquals(1080, ((InetSocketAddress) proxy.address()).getPort());
            // The password is read back as a value object, and its getValue() must give "pw".
            assertEquals("pw", store.getProxySettings().getPassword().getValue());

            // A single space counts as a blank host, so a panel built from this must return a
            // non-null message.
            store.setProxy(true, "HTTP", " ", 8080, "", null);
            assertNotNull(new ProxySettingsPanel(shell).validate());
        } finally {
            store.setProxy(false, "HTTP", "", 8080, "", null);
            shell.dispose();
        }
    }
}
