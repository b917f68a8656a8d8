package t3.utils.gui.license;

/**
 * What a licence card shows: title, description (may hold anchors), an optional action, whether
 * the card is active, and an optional notice.
 */
final class BannerContent {

    final String title;
    final String description;
    /**
     * action and notice may be null. enabled false marks the card inactive.
     */
    final BannerAction action;
    final boolean enabled;
    final BannerNotice notice;

    BannerContent(String title, String description, BannerAction action, boolean enabled, BannerNotice notice) {
        this.title = title;
        this.description = description;
        this.action = action;
        this.enabled = enabled;
        this.notice = notice;
    }
}
