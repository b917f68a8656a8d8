package t3.utils.gui.license;

/** A notice on a licence card, such as an expiry warning. */
final class BannerNotice {

    final String text;
    /**
     * Neither the text nor the level is checked for null.
     */
    final MessageLevel level;

    BannerNotice(String text, MessageLevel level) {
        this.text = text;
        this.level = level;
    }
}
