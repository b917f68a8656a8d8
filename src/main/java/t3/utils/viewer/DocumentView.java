package t3.utils.viewer;

import org.eclipse.swt.graphics.FontData;

/**
 * The options documents views are built with: the editor font.
 */
public class DocumentView
{
  private final FontData font;

  public DocumentView( FontData font )
  {
    // May be null.
    this.font = font;
  }

  /** Null: the system's default font. */
  public FontData getFont()
  {
    return font;
  }
}
