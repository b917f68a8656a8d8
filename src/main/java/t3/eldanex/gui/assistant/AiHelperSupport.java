package t3.eldanex.gui.assistant;

import org.eclipse.swt.graphics.Point;

import t3.eldanex.gui.ai.AiChatClient;
import t3.eldanex.gui.aihelper.AiHelpUtils;
import t3.utils.settings.LicenseStore;
import t3.utils.settings.WindowState;

/** The AI helper's state as its chat list shows it. */
public final class AiHelperSupport {

	private AiHelperSupport() {
	}

	/** What the usage log records for the place the helper was opened from. */
	public static Object getSource(Object context) {
		return AiHelpUtils.getLogContext(context);
	}

	/** Enabled, with the key (and for Azure the endpoint and deployment) of the chosen service. */
	public static boolean isReady() {
		// A new client is built on every call, so nothing is cached here; both the enabled flag
		// and the key must hold.
		return LicenseStore.getInstance().isAiHelperEnabled() && new AiChatClient(LicenseStore.getInstance()).isConfigured();
	}

	/** The chosen service's key is set. */
	public static boolean hasApiKey() {
		// Unlike isReady, this ignores whether the helper is enabled.
		return new AiChatClient(LicenseStore.getInstance()).isConfigured();
	}

	public static void saveSize(WindowState state, int width, int height) {
		state.setSize(new Point(width, height));
	}
}
