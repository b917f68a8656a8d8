package t3.utils.usage.actions.model;

import org.eclipse.jface.dialogs.IInputValidator;

import t3.utils.query.saved.manage.QueryPermissions;

/** Validators of text typed into input dialogs. */
public final class InputValidators {

    private InputValidators() {
    }

    /** A name: not blank and at most 125 characters. */
    public static IInputValidator nameValidator() {
        return text -> {
            // Trimmed first, so a name of spaces alone counts as empty, and edge spaces do not
            // count towards the length.
            String name = text.trim();
            if (name.isEmpty())
                return "The name cannot be empty";
            // A null message means the text is accepted.
            return name.length() > QueryPermissions.MAX_NAME_LENGTH ? QueryPermissions.tooLongMessage("folder") : null;
        };
    }
}
