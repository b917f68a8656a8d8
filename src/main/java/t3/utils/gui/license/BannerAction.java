package t3.utils.gui.license;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.icons.IconName;

/** The button of a licence card: its text, icon (or null) and what it does with the card. */
final class BannerAction {

    final String description;
    final IconName icon;
    /**
     * The handler receives the card's composite when the button is used.
     */
    final Consumer<Composite> handler;

    BannerAction(String description, IconName icon, Consumer<Composite> handler) {
        this.description = description;
        this.icon = icon;
        this.handler = handler;
    }
}
