package t3.common.license;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import t3.common.licensing.License;
import t3.utils.online.ServiceClient;
import t3.utils.online.ServiceEndpoints;
import t3.utils.settings.LicenseStore;

/**
 * Registers an imported legacy licence with the licence server, under the name and email the user
 * gave; the details are kept in the settings for the next import. A refusal is thrown.
 */
public class LicenseImporter {

    public void importLicense(String firstName, String lastName, String email, License license) throws IOException {
        LicenseStore store = LicenseStore.getInstance();
        // Saved before the request, so the details are kept even when the server refuses and post
        // throws.
        store.setRegistration(firstName, lastName, email);
        store.save();
        Map<String, String> params = new HashMap<>();
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("email", email);
        // Sends the licence's display text, for a StandardLicense "name (id)", not the key itself.
        params.put("license", license.getDisplayInfoString());
        ServiceClient.post(ServiceEndpoints.licenseServer(), "license/register", params);
    }
}
