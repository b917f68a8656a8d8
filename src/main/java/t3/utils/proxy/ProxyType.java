package t3.utils.proxy;

/**
 * The protocols of the proxy the program's own connections go through; the name is what the
 * settings keep.
 */
public enum ProxyType {
    HTTP("HTTP"),
    SOCKS("SOCKS");

    private final String text;

    ProxyType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The type a saved name stands for; HTTP when none or unknown. */
    public static ProxyType of(String name) {
        // The match ignores case. Null, empty or unknown names give HTTP.
        return SOCKS.name().equalsIgnoreCase(name) ? SOCKS : HTTP;
    }
}
