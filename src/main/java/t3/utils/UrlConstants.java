package t3.utils;

/**
 * Links of the program named by what they lead to.
 */
public enum UrlConstants {
    DOCUMENTATION(Url.knowledgeBaseUrl);

    private final Url url;

    UrlConstants(Url url) {
        this.url = url;
    }

    public String getUrl() {
        return url.asString();
    }
}
