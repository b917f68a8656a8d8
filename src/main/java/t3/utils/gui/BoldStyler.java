/*
 * Styles text with the bold variant of JFace's default font. The font comes from the JFace font
 * registry, which owns it, so it is not disposed here.
 */
package t3.utils.gui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.TextStyle;

class BoldStyler extends Styler {
  final StylePalette owner;

  BoldStyler(StylePalette owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void applyStyles(TextStyle textStyle) {
    textStyle.font = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
  }
}
