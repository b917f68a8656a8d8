package t3.model.members;

import java.util.List;

import t3.model.MemberRole;
import t3.sharing.ShareRecipient;
import t3.sharing.api.ShareApi;

/** The members of a shared folder, from the sharing service. */
public final class MemberLookup {

    /** A member: name ("" when unknown), email and role. */
    public static final class Member {
        private final ShareRecipient recipient;

        Member(ShareRecipient recipient) {
            this.recipient = recipient;
        }

        public String getName() {
            return recipient.getName();
        }

        public String getEmail() {
            return recipient.getEmail();
        }

        public MemberRole getRole() {
            // An access level whose name has no MemberRole constant makes valueOf throw
            // IllegalArgumentException.
            return MemberRole.valueOf(recipient.getAccessLevel().name());
        }
    }

    private MemberLookup() {
    }

    public static List<Member> findMembers(String folderId) {
        // Asks the sharing service on every call. The list returned cannot be modified.
        return ShareApi.getPermissions(folderId).stream().map(Member::new).toList();
    }
}
