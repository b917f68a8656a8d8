/*
 * Unchecked exception for GUI errors. The Throwable-only constructor reuses the cause's message as
 * its own message.
 */
package eldanex.gui.bookmark;

public class GuiException extends RuntimeException {
  public GuiException(String message) {
    this(message,null);
  }

  public GuiException(Throwable t) {
    super(t.getMessage(), t);
  }

  public GuiException(String message, Throwable t) {
    super(message, t);
  }
}
