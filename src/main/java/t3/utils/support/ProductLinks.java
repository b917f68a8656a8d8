/*
 * Builds the feedback URL with query parameters that prefill the user's contact details, edition,
 * version, operating system and priority-support flag. Each value comes from a getter that checks
 * the current license from AppConfig. Expired licenses, and licenses that are neither
 * StandardLicense nor FreeLicense, yield no contact, edition or priority data. Blank values are
 * left out of the query string.
 */
package t3.utils.support;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountDetails;
import t3.common.account.AccountManager;
import t3.common.licensing.License;
import t3.common.license.StandardLicense;
import t3.common.license.FreeLicense;
import t3.common.licensing.pro.ProLicense;
import t3.common.license.pro.SupportType;
import t3.utils.AppConfig;
import t3.utils.Platform;
import t3.utils.Url;
import t3.utils.settings.LicenseStore;

public class ProductLinks {

    private ProductLinks() {
    }

    /**
     * Parameters are appended one after another, and each call returns a new Url. A null value,
     * such as company for a license that is not a ProLicense, leaves that parameter out.
     */
    public static Url buildSupportUrl() {
        Url supportUrl = Url.feedbackUrl;

        supportUrl = addQueryParam(supportUrl, "email", getEmail());
        supportUrl = addQueryParam(supportUrl, "company", getCompany());
        supportUrl = addQueryParam(supportUrl, "firstname", getFirstName());
        supportUrl = addQueryParam(supportUrl, "lastname", getLastName());
        supportUrl = addQueryParam(supportUrl, "TICKET.studio_3t_edition", getEdition());
        supportUrl = addQueryParam(supportUrl, "TICKET.studio_3t_version", getVersion());
        supportUrl = addQueryParam(supportUrl, "TICKET.operating_system", getOperatingSystem());
        supportUrl = addQueryParam(supportUrl, "TICKET.priority_support", getPrioritySupport());

        Logger.debug("Generated url:" + supportUrl.asString());

        return supportUrl;
    }

    /**
     * A blank key or value returns the given URL unchanged. Otherwise withParameter runs on a new
     * Url built from its string form, not on the passed instance.
     */
    private static Url addQueryParam(Url supportUrl, String key, String value) {
        Objects.requireNonNull(supportUrl);

        if (StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
            Logger.debug("key or value is blank to generate query param for tech support url");
            return supportUrl;
        }

        return new Url(supportUrl.asString()).withParameter(key, value);
    }

    /**
     * Pro licenses take the email from the license store. Other supported licenses fall back to
     * the account manager's details and return null when none are available.
     */
    private static String getEmail() {
        if (isUnsupportedLicense()) {
            return null;
        } else if (isProLicense()) {
            return LicenseStore.getInstance().getEmail();
        } else {
            final AccountDetails accountDetails = AccountManager.INSTANCE.getAccountDetails();
            return accountDetails != null ? accountDetails.getEmail() : null;
        }
    }

    private static String getCompany() {
        if (isUnsupportedLicense()) {
            return null;
        } else if (isProLicense()) {
            final ProLicense proLicense = (ProLicense) getLicense();
            return proLicense.getCompany();
        } else {
            return null;
        }
    }

    private static String getFirstName() {
        if (isUnsupportedLicense()) {
            return null;
        } else if (isProLicense()) {
            return LicenseStore.getInstance().getFirstName();
        } else {
            return null;
        }
    }

    private static String getLastName() {
        if (isUnsupportedLicense()) {
            return null;
        } else if (isProLicense()) {
            return LicenseStore.getInstance().getLastName();
        } else {
            return null;
        }
    }

    private static String getEdition() {
        if (isUnsupportedLicense()) {
            return null;
        }

        // This line is only reached for supported licenses, and the edition's toString value is
        // sent as is.
        return getLicense().getEdition().toString();
    }

    private static String getVersion() {
        return AppConfig.getBuildInfo().getVersion();
    }

    /**
     * Lowercases the Platform constant's name and then capitalizes its first letter, so a constant
     * named LINUX would be sent as Linux. A name that lowercases to other is logged and yields
     * null, so the parameter is omitted.
     */
    private static String getOperatingSystem() {
        final String os = Platform.get().name().toLowerCase();
        if ("other".equals(os)) {
            Logger.warn("os name not found");
            return null;
        }

        return StringUtils.capitalize(os);
    }

    /**
     * Sends the string true only for a Pro license whose support type is PRIORITY. Every other
     * case returns null, so the value false is never sent.
     */
    private static String getPrioritySupport() {
        if (isUnsupportedLicense()) {
            return null;
        } else if (isProLicense()) {
            final ProLicense proLicense = (ProLicense) getLicense();

            if (SupportType.PRIORITY.equals(proLicense.getSupportType())) {
                return Boolean.TRUE.toString();
            }
        }

        return null;
    }

    private static boolean isProLicense() {
        return getLicense() instanceof ProLicense;
    }

    private static License getLicense() {
        return AppConfig.getLicense();
    }

    /**
     * Expiry is checked first, so an expired license counts as unsupported whatever its type. Each
     * getLicense call reads AppConfig again rather than reusing an earlier result.
     */
    private static boolean isUnsupportedLicense() {
        if (getLicense().isExpired()) {
            return true;
        }

        return !(getLicense() instanceof StandardLicense) && !(getLicense() instanceof FreeLicense);
    }
}
