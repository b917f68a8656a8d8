/*
 * Shows tooltips for a control. Text is first wrapped to a width. Styled text then goes into a
 * separate tooltip shell with an AutoHider that is armed only for such content. Plain text goes to
 * the control's or tab's native tooltip instead. Every content change passes through setContent,
 * which picks the route; update then copies styled text into the label and re-packs the shell. The
 * shell is disposed when its anchor is.
 */
package t3.utils.gui;

import com.google.common.base.Strings;

import java.util.function.Supplier;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Platform;
import t3.utils.gui.theming.Theme;
import t3.utils.widgets.StyledStringField;
import t3.utils.widgets.StyledStrings;
import t3.utils.widgets.WidgetUtils;

public class StyledTooltip {
  private static final int DEFAULT_WRAP_WIDTH = 70;
  private static final int PADDING = 15;

  final Shell shell;

  private final StyledStringField label;
  private Supplier boundsSupplier;
  final Control anchor;
  private final int wrapWidth;
  private final AutoHider autoHider;
  /**
   * Both colors are looked up once, when the class loads, through Display.getCurrent(). That call
   * returns null off the SWT UI thread, so the class must first be used on that thread.
   */
  private static final Color backgroundColor = Theme.getColorOrDefault("primary-background", Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
  private static final Color foregroundColor = Theme.getColorOrDefault("text", Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));

  public StyledTooltip(Control anchor) {
    this(anchor, DEFAULT_WRAP_WIDTH);
  }

  public StyledTooltip(Control anchor, StyledString initialContent) {
    this(anchor, initialContent, DEFAULT_WRAP_WIDTH);
  }

  public StyledTooltip(Control anchor, int wrapWidth) {
    this(anchor, null, wrapWidth);
  }

  public StyledTooltip(Control anchor, StyledString initialContent, int wrapWidth) {
    this(anchor, initialContent, null, wrapWidth);
  }

  /**
   * The shell is built already holding the wrapped text, so the result of setContent is not needed
   * here. autoHider must exist before setContent runs, because setContent arms or disarms it.
   */
  public StyledTooltip(Control anchor, StyledString initialContent, CTabItem tab, int wrapWidth) {
    this.wrapWidth = wrapWidth;
    this.anchor = anchor;

    StyledString wrappedText = wrap(initialContent);

    shell = SecretsEditorHost.createTooltipShell(anchor.getShell(), wrappedText, 150, 50, false, new Point(0, 0), false, 0);
    label = SecretsEditorHost.findField(shell);

    if (label != null) {
      label.setDragDetect(false);
      label.setDoubleClickEnabled(false);
    }

    // Tying disposal to the anchor keeps the separate tooltip shell from outliving the control it
    // belongs to.
    anchor.addDisposeListener(e -> dispose());
    applyTheme();

    autoHider = new AutoHider(this);

    setContent(wrappedText, tab);
  }

  /**
   * Returns true only when the custom shell should show the text. Empty content clears the native
   * tooltip. Styled content, meaning at least one style range, clears it and arms the hider. Plain
   * text goes to the native tooltip. For example, a StyledString with one bold range returns true,
   * while "hello" without ranges returns false.
   */
  private boolean setContent(StyledString content, CTabItem tab) {
    if (StyledStrings.isEmpty(content)) {
      //no text
      applyTooltip((String) null, tab);
      autoHider.disarm();
      return false;
    }

    StyleRange[] ranges = content.getStyleRanges();
    if (ranges.length > 0) { //styled text
      applyTooltip((String) null, tab);
      autoHider.arm();
      return true;
    }
    //regular text
    autoHider.disarm();

    applyTooltip(content.getString(), tab);
    return false; //plain text goes to the native tooltip
  }


  /**
   * A null tab sets the anchor's tooltip, otherwise the tab's. Null text removes the native
   * tooltip.
   */
  private void applyTooltip(String plainText, CTabItem item) {
    if (item == null) {
      anchor.setToolTipText(plainText);
      return;
    }

    item.setToolTipText(plainText);

  }

  public void setBoundsSupplier(Supplier boundsSupplier) {
    this.boundsSupplier = boundsSupplier;
  }

  public void setFont(Font font) {
    if (label == null || label.isDisposed() || font == null) {
      return;
    }

    label.setFont(font);
    relayout();
  }

  private StyledString wrap(StyledString content) {
    if (content == null) {
      return null;
    }

    return StyledStrings.wrap(content, wrapWidth, false);
  }

  public void setText(StyledString text) {
    update(text, null);
  }

  /**
   * Nothing changes when the label is gone or the text is null, so passing null does not clear the
   * tooltip. The label and the shell size change only for styled text, since plain text never
   * shows in the shell.
   */
  public void update(StyledString text, CTabItem tab) {
    if (WidgetUtils.isNullOrDisposed(label) || text == null) {
      return;
    }

    StyledString wrappedText = wrap(text);
    if (setContent(wrappedText, tab)) {
      label.setStyledText(wrappedText);
      relayout();
    }
  }

  private void relayout() {
    shell.layout(true, true);
    shell.pack();
  }

  public StyledString getStyledText() {
    if (WidgetUtils.isNullOrDisposed(label)) {
      return null;
    }

    return label.getStyledText();
  }

  public boolean hasText() {
    if (WidgetUtils.isNullOrDisposed(label)) {
      return false;
    }

    return !Strings.isNullOrEmpty(label.getText());
  }

  /**
   * Hiding only makes the shell invisible; it stays alive until dispose.
   */
  final void hide() {
    if (!isOpen()) {
      return;
    }

    shell.setVisible(false);

  }

  /**
   * With no bounds supplier, every point counts as inside. A supplier that throws, or yields
   * something other than a Rectangle, makes the answer false.
   */
  boolean contains(Point pt) {
    try {
      return boundsSupplier == null || ((Rectangle) boundsSupplier.get()).contains(pt);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Colors are set only on Windows; on other platforms the shell and label keep their defaults.
   */
  private void applyTheme() {
    if (!Platform.isWindows()) {
      return;
    }

    shell.setBackground(backgroundColor);

    if (label == null) {
      return;
    }

    label.setBackground(backgroundColor);
    label.setForeground(foregroundColor);
  }

  public void dispose() {
    if (isOpen()) {
      shell.dispose();
    }
  }

  /**
   * Open means the shell exists and is not disposed, not that it is visible.
   */
  public boolean isOpen() {
    return !WidgetUtils.isNullOrDisposed(shell);
  }

}
