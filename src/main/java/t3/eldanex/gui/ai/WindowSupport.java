package t3.eldanex.gui.ai;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

import t3.utils.AppConfig;
import t3.utils.policy.OrgPolicy;
import t3.utils.settings.LicenseStore;
import t3.utils.settings.WindowState;

/** Whether the AI helper may be used, and where its own window goes. */
public final class WindowSupport {

	private WindowSupport() {
	}

	/** Enabled in the settings, not switched off by the organisation, and not offline. */
	public static boolean isAiAvailable() {
		return LicenseStore.getInstance().isAiHelperEnabled() && !OrgPolicy.isAiHelperDisabled()
				&& !AppConfig.getInstance().isOffline();
	}

	/** The remembered width and height, or the defaults. */
	public static int[] initialSize(WindowState state, int width, int height) {
		Point size = state.getSize(new Point(width, height));
		return new int[] { size.x, size.y };
	}

	/** The bounds of the monitor showing the point, else of the primary monitor. */
	public static Rectangle monitorBounds(Display display, Point point) {
		for (Monitor monitor : display.getMonitors()) {
			if (monitor.getBounds().contains(point)) {
				return monitor.getBounds();
			}
		}
		return display.getPrimaryMonitor().getBounds();
	}
}
