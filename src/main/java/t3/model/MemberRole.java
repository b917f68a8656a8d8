package t3.model;

/** A member's role in a shared folder. */
public enum MemberRole {
    /**
     * getRole maps by constant name, so these names must match the sharing service's access level
     * names.
     */
    ADMIN,
    READWRITE,
    READONLY
}
