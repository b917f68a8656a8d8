package t3.eldanex.gui.credentials.store.registry;

import java.util.Optional;

/**
 * Gives the credential registry in use. This build installs none: connections keep their secrets
 * in the connection list, under the key store.
 */
public final class CredentialRegistryProvider {

    public static Optional<CredentialRegistry> getRegistry() {
        // Always empty, so every caller must handle the absent registry.
        return Optional.empty();
    }

    private CredentialRegistryProvider() {}
}
