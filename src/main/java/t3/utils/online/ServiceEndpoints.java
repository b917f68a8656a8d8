package t3.utils.online;

/**
 * Addresses of the outside services the program talks to. Each comes from a system property, so
 * a test or a launcher can point the program at another host; the defaults name this machine.
 */
public final class ServiceEndpoints {

    private ServiceEndpoints() {
    }

    /** The licence server (licence manager): licence status, instances, key registration. */
    public static String licenseServer() {
        return base("eldanex.licenseServer.url", "http://127.0.0.1:8091/");
    }

    /** The account service: browser sign-in and the exchange of its code. */
    public static String accountServer() {
        return base("eldanex.accountServer.url", "http://127.0.0.1:8092/");
    }

    /** The email verification and usage-token service. */
    public static String verificationServer() {
        return base("eldanex.verificationServer.url", "http://127.0.0.1:8093/");
    }

    /** The updates descriptor (updates.xml); a file: URL or an http: URL. */
    public static String updatesUrl() {
        // This is not passed through base, because it names a file and an added trailing slash
        // would change it.
        return System.getProperty("eldanex.updates.url", "http://127.0.0.1:8094/updates.xml");
    }

    private static String base(String property, String fallback) {
        String url = System.getProperty(property, fallback);
        return url.endsWith("/") ? url : url + "/";
    }
}
