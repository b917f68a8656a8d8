/*
 * Builds each severity's colours once, at enum initialisation, by passing the three values of each
 * array in order to ColorFactory.createColor.
 */
package t3.utils.gui.network;

import org.eclipse.swt.graphics.Color;

import t3.utils.gui.ColorFactory;
import t3.utils.gui.icons.IconName;

/**
 * The look of an {@link InfoBanner} by severity: border, background and text colour and the icon.
 */
public enum BannerStyle {
    INFO(new int[] { 0x5B, 0x9B, 0xD5 }, new int[] { 0xE8, 0xF1, 0xFA }, IconName.Info),
    WARNING(new int[] { 0xE0, 0xA8, 0x00 }, new int[] { 0xFF, 0xF6, 0xDC }, IconName.Warning),
    ERROR(new int[] { 0xD9, 0x3A, 0x3A }, new int[] { 0xFD, 0xE8, 0xE8 }, IconName.Error);

    public final Color foregroundColor;
    public final Color backgroundColor;
    public final Color textColor;
    public final IconName icon;

    BannerStyle(int[] border, int[] background, IconName icon) {
        // The border colour is kept in foregroundColor.
        this.foregroundColor = ColorFactory.createColor(border[0], border[1], border[2]);
        this.backgroundColor = ColorFactory.createColor(background[0], background[1], background[2]);
        // Text colour is the same for every severity; only border, background and icon differ.
        this.textColor = ColorFactory.createColor(0x20, 0x20, 0x20);
        this.icon = icon;
    }
}
