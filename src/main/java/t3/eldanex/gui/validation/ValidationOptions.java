package t3.eldanex.gui.validation;

import org.bson.Document;

/**
 * Validation settings of a collection, as collMod takes them, and the error of the last attempt
 * to apply them (null when it succeeded).
 */
public class ValidationOptions
{
	public Document validator;
	public String validationLevel;
	public String validationAction;
	/**
	 * The constructor leaves it null. Whoever applies the options sets it on failure.
	 */
	public Exception error;

	public ValidationOptions(Document validator, String validationLevel, String validationAction)
	{
		this.validator = validator;
		this.validationLevel = validationLevel;
		this.validationAction = validationAction;
	}
}
