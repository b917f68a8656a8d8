/*
 * Wraps a java.net.URI as an immutable value and holds the application's fixed link targets as
 * static constants, most of them tagged with UTM tracking parameters. Every constructor routes the
 * URI through normalizePath, so a path gains a trailing slash when it lacks one. Each with* method
 * rebuilds the URI with Apache HttpClient's URIBuilder and returns a new Url, leaving the receiver
 * untouched, which is why the constants can be built as call chains and shared. Static fields
 * initialize in declaration order at class load, and the HTML helpers and toString all render from
 * asString.
 */
package t3.utils;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

/**
 * Represents a URL, allowing easy addition of common UTM parameters.
 */
public class Url {

    // This is GLOBAL -- the shortcut from the toolbar
    public static final Url feedbackUrl = new Url("https://product.example/feedback/")
            .withSource("global-toolbar")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("feedback");

    // This is Contact Support
    public static final Url technicalSupportUrl = new Url("https://product.example/feedback/#technical-support")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("contact-support");

    public static final Url featureRequestUrl = new Url("https://product.example/feedback/#feature-request")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp").withContent("feature-request");

    public static final Url getInTouchUrl = new Url("https://product.example/feedback/#i-just-want-to-get-in-touch")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("get-in-touch");

    /**
     * Only source, medium and campaign are set here, so the query holds three pairs and no
     * utm_content.
     */
    public static final Url aggregationBlogUrl = new Url("http://vendor.example/blog/mongodb-aggregation-queries-easily-legacyproduct/")
            .withSource("MCHelpAggScreen")
            .withMedium("app")
            .withCampaign("inapp");

    public static final Url intelliShellBlogUrl = new Url("http://vendor.example/blog/getting-started-with-legacyproduct-intellishell/")
            .withSource("MCHelpIntelliShell")
            .withMedium("app")
            .withCampaign("inapp");

    public static final Url uuidBestPracticesUrl = new Url("https://product.example/knowledge-base/articles/mongodb-best-practices-uuid-data/")
            .withSource("preferences")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("legacy-uuid-tab");

    public static final Url licenseSetupArticleUrl = new Url("https://product.example/knowledge-base/articles/product-licenses-and-you/")
            .withSource("help-menu")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("license-setup");

    public static final Url knowledgeBaseUrl = new Url("https://product.example/knowledge-base")
            .withSource("help-menu")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("knowledge-base");

    public static final Url gettingStartedUrl = new Url("https://product.example/knowledge-base/articles/getting-started/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("getting-started");

    public static final Url sqlQueryUrl = new Url("https://product.example/knowledge-base/articles/sql-query/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("sql-query");

    public static final Url licenseHostUrl = new Url("https://license.product.example/");
    public static final Url upgradeLicenseUrl = new Url("https://url.vendor.example/product/license/upgrade");
    public static final Url renewLicenseUrl = new Url("https://url.vendor.example/product/license/renew");
    public static final Url buyUrl = new Url("https://product.example/buy/");

    public static final Url enterpriseInstallUrl = new Url("https://product.example/buy/")
            .withSource("enterprise-install")
            .withMedium("dialog")
            .withCampaign("in-app");

    public static final Url regularLicenseExpirationUrl = new Url("https://product.example/buy/")
            .withSource("license-expiration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("regular-license");

    /**
     * withParameter runs first, so product=pro-project leads the query; setParameter appends pairs
     * with distinct names in call order, and calling it again with a name already present replaces
     * that pair instead of adding a duplicate.
     */
    public static final Url projectLicenseExpirationUrl = new Url("https://product.example/buy/")
            .withParameter("product", "pro-project")
            .withSource("license-expiration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("project-license");

    public static final Url licenseManagerLinkUrl = new Url("https://product.example/buy/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("link");

    public static final Url licenseSetupBuyUrl = new Url("https://product.example/buy/")
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("get-started");

    public static final Url trialBannerUrl = new Url("https://product.example/buy/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("trial");

    public static final Url projectLicenseBannerUrl = new Url("https://product.example/buy/")
            .withParameter("product", "pro-project")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("project-license");

    public static final Url connectionLimitUrl = new Url("https://product.example/buy/")
            .withSource("connection-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("three-connection-limit");

    public static final Url quickstartGetLicenseUrl = new Url("https://product.example/buy/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("get-a-license");

    public static final Url quickstartRenewLicenseUrl = new Url("https://product.example/buy/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-your-license");

    public static final Url importExportUrl = new Url("https://product.example/buy/")
            .withSource("import-export")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("basic-pro");

    public static final Url proFeatureUrl = new Url("https://product.example/buy/")
            .withParameter("product", "pro")
            .withSource("pro-feature")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("pro-feature-basic-user");

    public static final Url ultimateFeatureUrl = new Url("https://product.example/buy/")
            .withParameter("product", "ultimate")
            .withSource("ultimate-feature")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("ultimate-feature-basic-pro-user");

    public static final Url salesSupportUrl = new Url("https://product.example/sales-support/")
            .withCampaign("inapp");

    public static final Url licenseUpgradesUrl = salesSupportUrl.withFragment("license-upgrades");
    public static final Url licenseRenewalsUrl = new Url("https://product.example/sales-support/").withFragment("license-renewals");

    public static final Url licenseRenewalsBannerUrl = new Url("https://product.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withFragment("license-renewals");

    /**
     * withFragment is called after withContent, yet the fragment still renders after the whole
     * query; the order of with* calls only affects the order of the query pairs.
     */
    public static final Url checkForUpdatesUrl = new Url("https://product.example/sales-support/")
            .withSource("check-for-updates")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("expired-license")
            .withFragment("license-renewals");

    public static final Url fallbackLicenseUrl = new Url("https://product.example/sales-support/")
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("fallback")
            .withFragment("license-renewals");

    public static final Url trialSalesUrl = new Url("https://product.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("trial")
            .withFragment("license-renewals");

    public static final Url projectLicenseSalesUrl = new Url("https://product.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("project-license")
            .withFragment("license-renewals");

    /**
     * The three renew constants differ only in the tier path segment; the startup and quickstart
     * constants reuse these same three paths with other source, medium and content values.
     */
    public static final Url renewBasicLicenseUrl = new Url("https://product.example/renew/basic/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-basic-license");

    public static final Url renewProLicenseUrl = new Url("https://product.example/renew/pro/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-pro-license");

    public static final Url renewUltimateLicenseUrl = new Url("https://product.example/renew/ultimate/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-ultimate-license");

    public static final Url startupBasicRenewalUrl = new Url("https://product.example/renew/basic/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final Url startupProRenewalUrl = new Url("https://product.example/renew/pro/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final Url startupUltimateRenewalUrl = new Url("https://product.example/renew/ultimate/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final Url quickstartBasicRenewUrl = new Url("https://product.example/renew/basic/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-basic-license");

    public static final Url quickstartProRenewUrl = new Url("https://product.example/renew/pro/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-pro-license");

    public static final Url quickstartUltimateRenewUrl = new Url("https://product.example/renew/ultimate/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-ultimate-license");

    public static final Url globalToolbarTooltipUrl = new Url("https://product.example/buy/")
            .withSource("global-toolbar-tooltip")
            .withMedium("link")
            .withCampaign("inapp");

    public static final Url nonCommercialUrl = new Url("https://product.example/discount/non-commercial/");

    public static final Url nonCommercialRenewUrl = new Url("https://product.example/discount/non-commercial/")
            .withSource("license-setup")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("renew");

    public static final Url nonCommercialExpirationUrl = new Url("https://product.example/discount/non-commercial/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("non-commercial");

    public static final Url msiInstallUrl = new Url("https://product.example/upgrade/")
            .withSource("msi-installation")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("no-ultimate-license");

    public static final Url upgradeNowUrl = new Url("https://product.example/upgrade/")
            .withSource("license-setup")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("upgrade-now");

    public static final Url ldapKerberosUrl = new Url("https://product.example/buy/")
            .withParameter("product", "ultimate")
            .withSource("connection-manager")
            .withMedium("authentication-tab")
            .withCampaign("inapp")
            .withContent("ldap-kerberos");

    public static final Url downloadUrl = new Url("https://product.example/download/");

    public static final Url oldVersionUrl = new Url("https://product.example/download/")
            .withSource("license-manager")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("old-version");

    public static final Url atlasSignupUrl = new Url("https://www.mongodb.com/atlas-signup-from-s3t/")
            .withSource("Product")
            .withMedium("referral")
            .withCampaign("console");

    public static final Url feedbackPageUrl = new Url("https://product.example/feedback/");
    public static final Url homeUrl = new Url("https://product.example/");

    public static final Url aboutUrl = new Url("https://product.example/")
            .withSource("about")
            .withMedium("dialog")
            .withCampaign("inapp");

    public static final Url privacyPolicyUrl = new Url("https://product.example/privacy-policy/");
    public static final Url licenseImportUrl = new Url("https://product.example/privacy-policy/")
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("license-import");

    /**
     * Mail contacts are kept beside the links as EmailAddress values; they skip URI parsing and
     * path normalization and render as mailto anchors.
     */
    public static final EmailAddress salesEmail = new EmailAddress("sales@product.example");
    public static final EmailAddress supportEmail = new EmailAddress("support@product.example");
    public static final EmailAddress privacyEmail = new EmailAddress("privacy@product.example");

    public static final EmailAddress legacyEmail = new EmailAddress("legacy@product.example");

    public static final Url telemetryLearnMoreUrl = new Url("http://inapp.vendor.example/product/telemetry/learn-more/");
    public static final Url mapReduceManualUrl = new Url("http://inapp.vendor.example/legacyproduct/map-reduce/manual/");
    public static final Url shellMethodsUrl = new Url("http://inapp.vendor.example/legacyproduct/intellishell/shell-methods-reference/");

    public static final Url sqlTutorialUrl = new Url("https://product.example/knowledge-base/articles/sql-query/")
            .withSource("sql-query")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("vendor-sql-tutorial");

    /**
     * Fragment only, with no UTM parameters, on an external documentation host; the path already
     * ends in a slash, so normalization leaves it as written.
     */
    public static final Url dnsSeedlistUrl = new Url("https://docs.mongodb.com/manual/reference/connection-string/")
            .withFragment("dns-seedlist-connection-format");

    public static final Url operatorReferenceUrl = new Url("https://product.example/knowledge-base/articles/mongodb-aggregation-operators-stages/")
            .withSource("aggregation-editor")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("operator-quick-reference");

    public static final Url aggregationTutorialUrl = new Url("https://product.example/knowledge-base/articles/build-mongodb-aggregation-queries/")
            .withSource("aggregation-editor")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("aggregation-tutorial");

    public static final Url sqlToMongodbInstructionsUrl = new Url("https://product.example/knowledge-base/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("sql-to-mongodb-instructions");

    public static final Url collectionsTabUrl = new Url("https://product.example/knowledge-base/articles/collections-tab/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final Url intelliShellFeatureUrl = new Url("https://product.example/knowledge-base/articles/mongo-shell-intellishell/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final Url sqlFeatureTourUrl = new Url("https://product.example/knowledge-base/articles/sql-query/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final Url aggregationFeatureTourUrl = new Url("https://product.example/knowledge-base/articles/build-mongodb-aggregation-queries/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final Url migrationFromSqlUrl = new Url("https://product.example/knowledge-base/articles/sql-to-mongodb-migration/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("migration-from-sql");

    public static final Url mongodbToSqlInstructionsUrl = new Url("https://product.example/knowledge-base/articles/mongodb-to-sql-migration/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("mongodb-to-sql-instructions");

    /**
     * utm_content and the fragment carry the same text but are independent: the first lands in the
     * query, the second after the # sign.
     */
    public static final Url addImportUnitsUrl = new Url("https://product.example/knowledge-base/articles/sql-to-mongodb-migration/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("add-import-units")
            .withFragment("add-import-units");

    public static final Url methodReferenceUrl = new Url("https://docs.mongodb.com/manual/reference/method/");
    public static final Url aggregationOperatorsUrl = new Url("https://www.mongodb.com/docs/manual/reference/operator/aggregation/");
    public static final Url erUrl = new Url("https://er.vendor.example/");
    public static final Url lrUrl = new Url("https://lr.vendor.example/");

    public static final Url increaseHeapSizeUrl = new Url("https://product.example/knowledge-base/articles/increase-memory-heap-size/");
    public static final Url activationTroubleshootUrl = new Url("https://url.vendor.example/activation-troubleshoot");

    public static final Url securityChecklistUrl = new Url("https://docs.mongodb.com/manual/administration/security-checklist/");

    /**
     * Allow the URL to be overridden via the {@code USE_TEST_RESOURCES} environment variable.
     */
    public static final Url welcomeFeedUrl = chooseWelcomeFeedUrl();

    /**
     * Package-private and static, so it can run during static initialization and be called again
     * from the same package; each call rereads the environment, while welcomeFeedUrl keeps the
     * value chosen once at class load.
     */
    static final Url chooseWelcomeFeedUrl() {
        // getenv returns null when the variable is unset, hence the null check before equals.
        String overrideUseTestResources = System.getenv("USE_TEST_RESOURCES");
        // Only the exact, case-sensitive value test selects the test feed; TEST, an empty value or
        // any other text falls back to the quickstart feed.
        boolean shouldUseTestResources = (overrideUseTestResources != null && overrideUseTestResources.equals("test"));

        return shouldUseTestResources
                ? new Url("https://product-welcome-feed-backend.vendor.example/whats-new/category/test/feed/")
                : new Url("https://product-welcome-feed-backend.vendor.example/whats-new/category/quickstart/feed/");
    }

    public static final Url compareUrl = new Url("http://product.example/compare/");
    public static final Url atlasConnectUrl = new Url("https://product.example/knowledge-base/articles/connect-to-mongodb-atlas/");

    public static final Url connectionStringReferenceUrl = new Url("https://www.mongodb.com/docs/manual/reference/connection-string/");

    public static final Url mongoShellUpdatesUrl = new Url("https://url.vendor.example/product/mongoshellupdates/");

    /**
     * Holds the already normalized URI; it is final, so every change goes through a new Url rather
     * than altering this one.
     */
    private final URI uri;

    /**
     * The with* methods use this constructor, so every derived Url is normalized again, which
     * changes nothing because a slash is not added when the path already ends with one.
     */
    public Url(URI uri) {
        this.uri = normalizePath(uri);
    }

    /**
     * Parses the string and rethrows a URISyntaxException as an unchecked RuntimeException;
     * because the constants call this during static initialization, a malformed literal there
     * would make the class fail to load with ExceptionInInitializerError.
     */
    public Url(String url) {
        try {
            this.uri = normalizePath(new URI(url));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The four UTM helpers only fix the parameter name and delegate to withParameter.
     */
    public Url withSource(String source) {
        return withParameter("utm_source", source);
    }

    public Url withMedium(String medium) {
        return withParameter("utm_medium", medium);
    }

    public Url withCampaign(String campaign) {
        return withParameter("utm_campaign", campaign);
    }

    public Url withContent(String content) {
        return withParameter("utm_content", content);
    }

    /**
     * Copies the current URI into a URIBuilder, sets the pair, replacing any pair with the same
     * name, and builds a new URI that passes through the URI constructor and so through
     * normalizePath again. The builder encodes names and values while building the query string.
     */
    public Url withParameter(String paramName, String paramValue) {
        try {
            URI newUri = new URIBuilder(uri).setParameter(paramName, paramValue).build();
            return new Url(newUri);
        } catch (URISyntaxException e) {
            // build throws only when the assembled parts do not form a valid URI; wrapping the
            // checked exception keeps the method unchecked, which the static field initializers
            // need because they cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces any existing fragment, such as the #feature-request carried in a base string, and
     * keeps the query.
     */
    public Url withFragment(String fragment) {
        try {
            URI newUri = new URIBuilder(uri).setFragment(fragment).build();
            return new Url(newUri);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public Url clearParameters() {
        try {
            URI newUri = new URIBuilder(uri).clearParameters().build();
            return new Url(newUri);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the string form of the normalized URI, query and fragment included; every rendering
     * method and toString goes through here.
     */
    public String asString() {
        return uri.toString();
    }

    /**
     * Inserts the target and the text without escaping, so a query containing & goes into the
     * attribute as it is; toEscapedHtmlLink is the escaping counterpart.
     */
    public String toHtmlLink(String linkText) {
        return String.format("<a href=\"%s\">%s</a>", asString(), linkText);
    }

    /**
     * Uses the full address, parameters included, as both target and visible text.
     */
    public String toHtmlLink() {
        return toHtmlLink(asString());
    }

    public String toHtmlLinkWithoutParameters() {
        return toHtmlLink(clearParameters().asString());
    }

    /**
     * escapeHtml4 turns & into &amp; and angle brackets and double quotes into entities, so
     * utm_source=a&utm_medium=b is written as utm_source=a&amp;utm_medium=b, which a browser
     * decodes back to the original target.
     */
    public String toEscapedHtmlLink(String linkText) {
        String escapedUri = StringEscapeUtils.escapeHtml4(asString());
        String escapedLinkText = StringEscapeUtils.escapeHtml4(linkText);
        return String.format("<a href=\"%s\">%s</a>", escapedUri, escapedLinkText);
    }

    @Override
    public String toString() {
        // Same text as asString, so string concatenation and logging show the full address with
        // its parameters.
        return asString();
    }

    // Always end the path with a slash
    private static URI normalizePath(URI uri) {
        try {
            return new URIBuilder(uri)
                .setPath(StringUtils.appendIfMissing(uri.getPath(), "/"))
                .build();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
