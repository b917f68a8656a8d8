package t3.common.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.TokenProvider;

/**
 * Fills the token field from TokenProvider when the control is selected.
 */
class TokenFillListener extends SelectionAdapter
{
  final Text tokenField;
  final TokenEntryDialog owner;

  TokenFillListener(TokenEntryDialog owner, Text tokenField) {
    this.owner = owner;
    this.tokenField = tokenField;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    String token = TokenProvider.getInstance().getToken();
    // A null token leaves the field untouched, so any text the user typed stays.
    if (token != null) {
      tokenField.setText(token);
    }
  }
}
