package t3.utils.gui.categorylinks;

/** Categories with a rule of their own on the category links page. */
public enum LinkCategory {
    JDBC_DRIVERS("JDBC Drivers");

    private final String categoryName;

    LinkCategory(String categoryName) {
        this.categoryName = categoryName;
    }

    /** The category's name; the same String instance every time (the page compares by identity). */
    public String getCategoryName() {
        // Compare with == only against this method's result; an equal but separate String does not
        // match.
        return categoryName;
    }
}
