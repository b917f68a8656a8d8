package t3.utils.gui.network;

/**
 * A rejected input: what to tell the user, and what to do after they have read it (for example
 * focus the offending field).
 */
public class ValidationFailure {

    public final String title;
    public final String description;
    public final Runnable followUpAction;

    /**
     * All three values are stored as given; nothing is checked here.
     */
    public ValidationFailure(String title, String description, Runnable followUpAction) {
        this.title = title;
        this.description = description;
        this.followUpAction = followUpAction;
    }
}
