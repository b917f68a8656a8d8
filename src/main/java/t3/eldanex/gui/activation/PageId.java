package t3.eldanex.gui.activation;

/** The steps of the activation wizard; each names its pages. */
public enum PageId {
    Eula("License agreement"),
    ProductActivation("Product activation"),
    LoginPage("Sign in"),
    Finish("Finish");

    private final String text;

    PageId(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
