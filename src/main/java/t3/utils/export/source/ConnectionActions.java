/*
 * Callbacks a ConnectionPanel invokes when the user asks to connect or disconnect.
 */
package t3.utils.export.source;

public interface ConnectionActions {
	void connect();
	void disconnect();
}
