package t3.common.license.pro;

/** The support level bought with a key licence. */
public enum SupportType {
    /**
     * A ProLicense keeps one of these constants as its support level.
     */
    STANDARD,
    PRIORITY
}
