package t3.eldanex.gui.ai;

import com.azure.core.http.HttpClient;
import com.azure.core.http.ProxyOptions;
import com.azure.core.http.netty.NettyAsyncHttpClientBuilder;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.commons.lang3.StringUtils;

import t3.common.net.proxy.ProxySettings;
import t3.utils.settings.LicenseStore;

/**
 * Factory responsible for creating Azure HttpClient instances with optional
 * proxy support.
 * <p>
 * This class is used by {@link AiChatClient} to abstract proxy configuration.
 * </p>
 */
public class HttpClientFactory {

    /**
     * Creates an Azure {@link HttpClient} with optional proxy configuration.
     * <p>
     * Proxy settings are taken from the provided {@link ProxySettings}, or
     * fall back to the proxy configuration stored in {@link LicenseStore}.
     * </p>
     *
     * @param proxySettings optional proxy settings (may be null)
     * @return a configured {@link HttpClient} instance
     */
    public static HttpClient createHttpClient(ProxySettings proxySettings) {
        // A Netty client is built per call, so each initialize() gets a fresh client with the
        // current proxy.
        NettyAsyncHttpClientBuilder builder = new NettyAsyncHttpClientBuilder();
        configureProxy(builder, proxySettings);
        return builder.build();
    }

    /**
     * Configures proxy settings on the {@link NettyAsyncHttpClientBuilder}
     * if a valid proxy is available.
     * <p>
     * If no proxy is configured or the proxy type is {@link Proxy.Type#DIRECT},
     * no proxy will be applied.
     * </p>
     *
     * @param builder       the HTTP client builder
     * @param proxySettings optional proxy settings
     */
    private static void configureProxy(NettyAsyncHttpClientBuilder builder,
                                       ProxySettings proxySettings) {

        // Explicit settings take precedence; the store's proxy is used only when none are passed,
        // and then no credentials are applied.
        Proxy proxy = (proxySettings != null)
                ? proxySettings.getProxy()
                : LicenseStore.getInstance().getProxy();

        // No proxy or a DIRECT proxy leaves the builder untouched, so requests go straight out.
        if (proxy == null || proxy.type().equals(Proxy.Type.DIRECT)) {
            return;
        }

        InetSocketAddress proxyAddress = getProxyAddress(proxy);
        builder.proxy(buildProxyOptions(proxy, proxyAddress, proxySettings));
    }

    /**
     * Validates and extracts the {@link InetSocketAddress} from a {@link Proxy}.
     *
     * @param proxy proxy instance
     * @return proxy socket address
     * @throws IllegalArgumentException if the address is not an InetSocketAddress
     */
    private static InetSocketAddress getProxyAddress(Proxy proxy) {
        // Any non-InetSocketAddress address fails fast instead of building options without a host
        // and port.
        if (proxy.address() instanceof InetSocketAddress) {
            return (InetSocketAddress) proxy.address();
        }
        throw new IllegalArgumentException("Invalid or missing proxy address.");
    }

    /**
     * Builds Azure-compatible {@link ProxyOptions} including type, address,
     * and optional credentials.
     *
     * @param proxy         proxy instance
     * @param proxyAddress  proxy address
     * @param proxySettings optional settings containing credentials
     * @return configured proxy options
     */
    private static ProxyOptions buildProxyOptions(Proxy proxy,
                                                  InetSocketAddress proxyAddress,
                                                  ProxySettings proxySettings) {

        // Java's SOCKS type is mapped to SOCKS5; every other non-direct type, including HTTP,
        // becomes an HTTP proxy.
        ProxyOptions.Type type = (proxy.type() == Proxy.Type.SOCKS)
                ? ProxyOptions.Type.SOCKS5
                : ProxyOptions.Type.HTTP;

        ProxyOptions options = new ProxyOptions(type, proxyAddress);

        // Credentials are set only when settings were given and a username is non-empty; an empty
        // username means an anonymous proxy.
        if (proxySettings != null && StringUtils.isNotEmpty(proxySettings.getUsername())) {
            options.setCredentials(
                    proxySettings.getUsername(),
                    proxySettings.getPassword().getValue()
            );
        }

        return options;
    }
}
