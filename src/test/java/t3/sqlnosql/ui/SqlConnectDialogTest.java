package t3.sqlnosql.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class SqlConnectDialogTest {

	@Test
	void aPortTooLongForAnIntIsNotTakenIn() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SqlConnectDialog dialog = new SqlConnectDialog(shell, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Text> texts = new ArrayList<>();
			collect(dialog.getShell(), texts);
			texts.get(1).setText("99999999999");
			dialog.okPressed();
			assertEquals(99999, dialog.getConnection().getPort());
		} finally {
			shell.dispose();
		}
	}

	private static void collect(Composite parent, List<Text> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				texts.add((Text) child);
			} else if (child instanceof Composite) {
				collect((Composite) child, texts);
			}
		}
	}
}
