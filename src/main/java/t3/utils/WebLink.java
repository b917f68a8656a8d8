/*
 * Wraps a Url and names the shared links for the purchase, licensing, renewal and support pages.
 * Each tag method wraps whatever the matching Url method returns in a new WebLink. The
 * expired-licence links are the plain renewal links with a content tag added.
 */
package t3.utils;

/**
 * A product web page, with fluent campaign tags. Immutable: every tag method returns a new link.
 */
public final class WebLink {

    public static final WebLink PURCHASE = new WebLink(Url.buyUrl);
    public static final WebLink PRODUCT_COMPARISON = new WebLink(Url.compareUrl);
    /**
     * ADDITIONAL_SEATS, LICENSE_MANAGER and RENEW_SERVER wrap the same Url and differ only by
     * name.
     */
    public static final WebLink ADDITIONAL_SEATS = new WebLink(Url.licenseHostUrl);
    public static final WebLink LICENSE_MANAGER = new WebLink(Url.licenseHostUrl);
    public static final WebLink SUPPORT = new WebLink(Url.salesSupportUrl);
    public static final WebLink ULTIMATE_UPGRADE = new WebLink(Url.upgradeLicenseUrl);
    public static final WebLink MONGO_ATLAS = new WebLink(Url.atlasSignupUrl);
    public static final WebLink RENEW_PRO = new WebLink(Url.renewProLicenseUrl);
    public static final WebLink RENEW_ULTIMATE = new WebLink(Url.renewUltimateLicenseUrl);
    public static final WebLink RENEW_SERVER = new WebLink(Url.licenseHostUrl);
    public static final WebLink RENEW_SHORT_TERM = new WebLink(Url.licenseRenewalsUrl);
    public static final WebLink RENEW_OTHER = new WebLink(Url.renewLicenseUrl);
    /**
     * These four read the renewal links during class initialization. Static fields are set in
     * declaration order, so these lines must stay after the links they read.
     */
    public static final WebLink RENEW_EXPIRED_PRO = RENEW_PRO.content("expired-license");
    public static final WebLink RENEW_EXPIRED_ULTIMATE = RENEW_ULTIMATE.content("expired-license");
    public static final WebLink RENEW_EXPIRED_SHORT_TERM = RENEW_SHORT_TERM.content("expired-license");
    public static final WebLink RENEW_EXPIRED_OTHER = RENEW_OTHER.content("expired-license");

    private final Url url;

    private WebLink(Url url) {
        this.url = url;
    }

    public WebLink source(String source) {
        return new WebLink(url.withSource(source));
    }

    public WebLink medium(String medium) {
        return new WebLink(url.withMedium(medium));
    }

    public WebLink campaign(String campaign) {
        return new WebLink(url.withCampaign(campaign));
    }

    public WebLink content(String content) {
        return new WebLink(url.withContent(content));
    }

    /**
     * Both getUrl and toUrl return url.asString(), so callers may use either.
     */
    public String getUrl() {
        return url.asString();
    }

    /**
     * The address with the campaign tags set so far.
     */
    public String toUrl() {
        return url.asString();
    }

    /**
     * An HTML anchor for SWT Link widgets.
     */
    public String toAnchor(String text) {
        return url.toHtmlLink(text);
    }

    @Override
    public String toString() {
        // Because toString gives the address, a WebLink can be concatenated into text or passed
        // where a string is expected.
        return toUrl();
    }
}
