package app.utils.connman;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * How a connection or folder is shown: its colour.
 */
public class ConnectionOptions implements Serializable {

	/**
	 * Kept as RGB rather than an SWT Color so the options can be serialized.
	 */
	private RGB color;
	/** Saves the entry these options belong to; null when they are not stored. */
	private transient Runnable applier;

	/**
	 * @return the colour, or null when none is set.
	 */
	public Color getColor() {
		// Each call builds a new Color from the stored RGB.
		return color == null ? null : new Color(color);
	}

	public void setColor(Color color) {
		this.color = color == null ? null : color.getRGB();
	}

	public static void configureXStream(XStream xstream) {
		xstream.alias("connectionOptions", ConnectionOptions.class);
	}

	/**
	 * @param applier saves the entry these options belong to
	 */
	public void setApplier(Runnable applier) {
		this.applier = applier;
	}

	/**
	 * Saves the changed options with their entry.
	 */
	public void apply() {
		// Options that are not stored have no applier, and applying them does nothing.
		if (applier != null) {
			applier.run();
		}
	}
}
