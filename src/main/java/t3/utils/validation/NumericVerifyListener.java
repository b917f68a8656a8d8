package t3.utils.validation;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * Lets a text field take digits only. With bounds, the number the edit would leave in the field
 * must also lie in [min, max): new NumericVerifyListener(0, 25) accepts 0 to 24. An edit that
 * leaves the field empty is always allowed.
 */
public class NumericVerifyListener implements VerifyListener {

    private final long min;
    private final long max;

    public NumericVerifyListener() {
        // Long.MAX_VALUE itself is rejected, since max is exclusive.
        this(0, Long.MAX_VALUE);
    }

    public NumericVerifyListener(long min, long max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void verifyText(VerifyEvent e) {
        // Any other widget counts as empty, so only the inserted text is checked.
        String current = e.widget instanceof Text ? ((Text) e.widget).getText()
                : e.widget instanceof Combo ? ((Combo) e.widget).getText() : "";
        // The field as the edit would leave it: characters start to end are replaced. Typing "5"
        // at the end of "12" gives "125".
        String result = current.substring(0, e.start) + e.text + current.substring(e.end);
        e.doit = accepts(result);
    }

    boolean accepts(String text) {
        if (text.isEmpty()) {
            return true;
        }
        // Rejects signs, so a negative min never admits negative input. isDigit also accepts
        // non-ASCII digits, which parseLong reads too.
        if (!text.chars().allMatch(Character::isDigit)) {
            return false;
        }
        try {
            long value = Long.parseLong(text);
            return value >= min && value < max;
        } catch (NumberFormatException e) {
            // More digits than a long holds.
            return false;
        }
    }
}
