/*
 * Wraps an existing SSLSocket so it can be handed out wherever an SSLSocket is expected, while
 * each overridden method forwards to that wrapped instance. The target sits in a mutable field set
 * by a constructor or setDelegate, and each forwarder fetches it through requireDelegate, which
 * throws IllegalStateException while the field is null. Callers therefore have to set the target
 * before using the socket; close is the one method that tolerates an unset target. Subclasses can
 * reach the field directly and override single methods while inheriting the remaining forwarding.
 */
package t3.utils.connman.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 *
 * SSL socket that forwards every call to a wrapped SSL socket.
 */
public class DelegatingSslSocket extends SSLSocket {

  /**
   * Target of all forwarding; null until set, and replaceable at any time through setDelegate.
   */
  protected SSLSocket delegate;

  /**
   * Leaves the wrapper without a target, so every forwarder except close throws
   * IllegalStateException until setDelegate is called.
   */
  protected DelegatingSslSocket() {
    this(null);
  }


  protected DelegatingSslSocket(SSLSocket socket) {
    setDelegate(socket);
  }

  /**
   * Swaps the target for all later calls; the previous socket is neither closed nor otherwise
   * touched here.
   */
  public void setDelegate(SSLSocket socket) {
    delegate = socket;
  }

  /**
   * @return delegate instance
   * @throws IllegalStateException if delegate has not been set.
   */
  private SSLSocket requireDelegate() {
    // The field is read on every call rather than cached, so a later setDelegate takes effect from
    // the next forwarded call on.
    if (delegate != null) {
      return delegate;
    }
    throw new IllegalStateException("SSL socket has not been set");
  }

  @Override
  public SSLSession getHandshakeSession() {
    return requireDelegate().getHandshakeSession();
  }

  @Override
  public SSLParameters getSSLParameters() {
    return requireDelegate().getSSLParameters();
  }

  @Override
  public void setSSLParameters(SSLParameters params) {
    requireDelegate().setSSLParameters(params);
  }

  /**
   * The wrapper itself never connects; status queries such as isConnected are forwarded too, so
   * they report the wrapped socket's state.
   */
  @Override
  public void connect(SocketAddress endpoint) throws IOException {
    requireDelegate().connect(endpoint);
  }

  @Override
  public void connect(SocketAddress endpoint, int timeout) throws IOException {
    requireDelegate().connect(endpoint, timeout);
  }

  @Override
  public void bind(SocketAddress bindpoint) throws IOException {
    requireDelegate().bind(bindpoint);
  }

  @Override
  public InetAddress getInetAddress() {
    return requireDelegate().getInetAddress();
  }

  @Override
  public InetAddress getLocalAddress() {
    return requireDelegate().getLocalAddress();
  }

  @Override
  public int getPort() {
    return requireDelegate().getPort();
  }

  @Override
  public int getLocalPort() {
    return requireDelegate().getLocalPort();
  }

  @Override
  public SocketAddress getRemoteSocketAddress() {
    return requireDelegate().getRemoteSocketAddress();
  }

  @Override
  public SocketAddress getLocalSocketAddress() {
    return requireDelegate().getLocalSocketAddress();
  }

  @Override
  public SocketChannel getChannel() {
    return requireDelegate().getChannel();
  }

  /**
   * Streams come straight from the wrapped socket, so reads and writes through them bypass this
   * wrapper and any subclass overrides.
   */
  @Override
  public InputStream getInputStream() throws IOException {
    return requireDelegate().getInputStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return requireDelegate().getOutputStream();
  }

  @Override
  public void setTcpNoDelay(boolean on) throws SocketException {
    requireDelegate().setTcpNoDelay(on);
  }

  @Override
  public boolean getTcpNoDelay() throws SocketException {
    return requireDelegate().getTcpNoDelay();
  }

  @Override
  public void setSoLinger(boolean on, int linger) throws SocketException {
    requireDelegate().setSoLinger(on, linger);
  }

  @Override
  public int getSoLinger() throws SocketException {
    return requireDelegate().getSoLinger();
  }

  @Override
  public void sendUrgentData(int value) throws IOException {
    requireDelegate().sendUrgentData(value);
  }

  @Override
  public void setOOBInline(boolean on) throws SocketException {
    requireDelegate().setOOBInline(on);
  }

  @Override
  public boolean getOOBInline() throws SocketException {
    return requireDelegate().getOOBInline();
  }

  /**
   * This group of timeout and buffer-size forwarders holds the wrapper's monitor, so they
   * serialize with each other and with close; the other forwarders take no lock here.
   */
  @Override
  public synchronized void setSoTimeout(int timeout) throws SocketException {
    requireDelegate().setSoTimeout(timeout);
  }

  @Override
  public synchronized int getSoTimeout() throws SocketException {
    return requireDelegate().getSoTimeout();
  }

  @Override
  public synchronized void setSendBufferSize(int size) throws SocketException {
    requireDelegate().setSendBufferSize(size);
  }

  @Override
  public synchronized int getSendBufferSize() throws SocketException {
    return requireDelegate().getSendBufferSize();
  }

  @Override
  public synchronized void setReceiveBufferSize(int size) throws SocketException {
    requireDelegate().setReceiveBufferSize(size);
  }

  @Override
  public synchronized int getReceiveBufferSize() throws SocketException {
    return requireDelegate().getReceiveBufferSize();
  }

  @Override
  public void setKeepAlive(boolean on) throws SocketException {
    requireDelegate().setKeepAlive(on);
  }

  @Override
  public boolean getKeepAlive() throws SocketException {
    return requireDelegate().getKeepAlive();
  }

  @Override
  public void setTrafficClass(int tc) throws SocketException {
    requireDelegate().setTrafficClass(tc);
  }

  @Override
  public int getTrafficClass() throws SocketException {
    return requireDelegate().getTrafficClass();
  }

  @Override
  public void setReuseAddress(boolean on) throws SocketException {
    requireDelegate().setReuseAddress(on);
  }

  @Override
  public boolean getReuseAddress() throws SocketException {
    return requireDelegate().getReuseAddress();
  }

  /**
   * The null check makes closing an unset wrapper a no-op instead of an IllegalStateException.
   */
  @Override
  public synchronized void close() throws IOException {
    if (delegate != null) {
      requireDelegate().close();
    }
  }

  @Override
  public void shutdownInput() throws IOException {
    requireDelegate().shutdownInput();
  }

  @Override
  public void shutdownOutput() throws IOException {
    requireDelegate().shutdownOutput();
  }

  /**
   * Unlike close, this throws IllegalStateException when no target is set, so even logging an
   * unset wrapper fails.
   */
  @Override
  public String toString() {
    return requireDelegate().toString();
  }

  @Override
  public boolean isConnected() {
    return requireDelegate().isConnected();
  }

  @Override
  public boolean isBound() {
    return requireDelegate().isBound();
  }

  @Override
  public boolean isClosed() {
    return requireDelegate().isClosed();
  }

  @Override
  public boolean isInputShutdown() {
    return requireDelegate().isInputShutdown();
  }

  @Override
  public boolean isOutputShutdown() {
    return requireDelegate().isOutputShutdown();
  }

  @Override
  public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
    requireDelegate().setPerformancePreferences(connectionTime, latency, bandwidth);
  }

  /**
   * The array comes directly from the wrapped socket; nothing is copied or filtered here.
   */
  @Override
  public String[] getSupportedCipherSuites() {
    return requireDelegate().getSupportedCipherSuites();
  }

  @Override
  public String[] getEnabledCipherSuites() {
    return requireDelegate().getEnabledCipherSuites();
  }

  @Override
  public void setEnabledCipherSuites(String[] suites) {
    requireDelegate().setEnabledCipherSuites(suites);
  }

  @Override
  public String[] getSupportedProtocols() {
    return requireDelegate().getSupportedProtocols();
  }

  @Override
  public String[] getEnabledProtocols() {
    return requireDelegate().getEnabledProtocols();
  }

  @Override
  public void setEnabledProtocols(String[] protocols) {
    requireDelegate().setEnabledProtocols(protocols);
  }

  @Override
  public SSLSession getSession() {
    return requireDelegate().getSession();
  }

  /**
   * Listeners are registered on the wrapped socket, not on this wrapper.
   */
  @Override
  public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
    requireDelegate().addHandshakeCompletedListener(listener);
  }

  @Override
  public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
    requireDelegate().removeHandshakeCompletedListener(listener);
  }

  /**
   * The handshake runs on the wrapped socket with whatever mode, protocols and suites were
   * forwarded to it earlier.
   */
  @Override
  public void startHandshake() throws IOException {
    requireDelegate().startHandshake();
  }

  /**
   * By the SSLSocket contract the mode has to be chosen before the first handshake on the wrapped
   * socket.
   */
  @Override
  public void setUseClientMode(boolean mode) {
    requireDelegate().setUseClientMode(mode);
  }

  @Override
  public boolean getUseClientMode() {
    return requireDelegate().getUseClientMode();
  }

  @Override
  public void setNeedClientAuth(boolean need) {
    requireDelegate().setNeedClientAuth(need);
  }

  @Override
  public boolean getNeedClientAuth() {
    return requireDelegate().getNeedClientAuth();
  }

  @Override
  public void setWantClientAuth(boolean want) {
    requireDelegate().setWantClientAuth(want);
  }

  @Override
  public boolean getWantClientAuth() {
    return requireDelegate().getWantClientAuth();
  }

  @Override
  public void setEnableSessionCreation(boolean flag) {
    requireDelegate().setEnableSessionCreation(flag);
  }

  @Override
  public boolean getEnableSessionCreation() {
    return requireDelegate().getEnableSessionCreation();
  }
}
