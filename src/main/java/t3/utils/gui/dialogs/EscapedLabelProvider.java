/*
 * Gives label text as the HTML-escaped toString of each element, showing an empty string for null;
 * owner holds the dialog it was made for.
 */
package t3.utils.gui.dialogs;

import t3.utils.docsview.DocumentLabelBase;
import t3.utils.text.HtmlEscaper;

class EscapedLabelProvider extends DocumentLabelBase {

	final DocumentListDialog owner;

	EscapedLabelProvider(DocumentListDialog owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		if(element == null) return "";
		return HtmlEscaper.INSTANCE.escape(element.toString());
	}


}
