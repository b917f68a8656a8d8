/*
 * Validator for a document count: it returns null for integers above zero, and an error message
 * for zero, negatives, or text that Integer.parseInt rejects, including values outside the int
 * range.
 */
package app.eldanex.gui;

import org.eclipse.jface.dialogs.IInputValidator;

class PositiveIntegerValidator implements IInputValidator {
	final AppWindow owner;
	
	PositiveIntegerValidator(AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public String isValid( String newText) {
		try {
			int num = Integer.parseInt( newText);
			
	        return num > 0 ? null : "At least 1 document needs to be loaded";
		}
		catch( NumberFormatException x) {
			return "Invalid input";
		}
	}
} // PositiveIntegerValidator
