/*
 * Vetoes any edit of the preview size combo whose inserted text holds a non-digit. A deletion
 * inserts empty text, so it passes.
 */
package t3.utils.export.source;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Lets only digits into the preview size combo.
 */
class SizeVerifyListener
		implements VerifyListener {
	
	final JsonPreviewPanel panel;
	
	SizeVerifyListener(JsonPreviewPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void verifyText(VerifyEvent e) {
		e.doit = e.text.chars().allMatch(Character::isDigit);
	}
}
