package t3.sharing;

import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;

/** A shared folder as the sharing server reports it to the current user. */
public class SharedFolder {

    private final ObjectId id;
    private String name;
    private final AccessLevel accessLevel;
    private final List<String> memberIds;

    public SharedFolder(ObjectId id, String name, AccessLevel accessLevel, List<String> memberIds) {
        this.id = id;
        this.name = name;
        this.accessLevel = accessLevel;
        // This is an unmodifiable copy. List.copyOf throws on a null list or null members.
        this.memberIds = List.copyOf(memberIds);
    }

    public static SharedFolder fromDocument(Document doc) {
        // "id" must be an ObjectId hex string. A missing "members" gives an empty list.
        return new SharedFolder(new ObjectId(doc.getString("id")), doc.getString("name"),
                AccessLevel.valueOf(doc.getString("access")), doc.getList("members", String.class, List.of()));
    }

    public ObjectId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The current user's role in the folder. */
    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    /** The ids of the resources in the folder. */
    public List<String> getMemberIds() {
        return memberIds;
    }

    @Override
    public String toString() {
        // Returns only the name.
        return name;
    }
}
