package t3.model;

import java.time.Instant;

import t3.model.resources.ResourceInfo;

/**
 * A saved resource's record: its name, type, creation time, and (for resources of others) its
 * owner and creator; a lock when someone holds it.
 */
public class PathNode implements ResourceInfo {

    /** A person shown as creator or owner. */
    public static final class Person {
        private final String displayName;

        public Person(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private final String name;
    private final String typeId;
    private final Instant createdOn;
    private final Person owner;
    private final Person creator;

    public PathNode(String name, String typeId, Instant createdOn, Person owner, Person creator) {
        // Nothing is checked here. Owner and creator are null for the current user's own
        // resources.
        this.name = name;
        this.typeId = typeId;
        this.createdOn = createdOn;
        this.owner = owner;
        this.creator = creator;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ResourceType getResourceType() {
        // Each call returns a new ResourceType that gives back typeId, so compare the ids, not the
        // instances.
        return () -> typeId;
    }

    @Override
    public Instant getCreatedOn() {
        return createdOn;
    }

    /** The owner when it is not the current user, else null. */
    public Person getOwner() {
        return owner;
    }

    /** The creator when it is not the current user, else null. */
    public Person getCreator() {
        return creator;
    }

    /** Saved resources are not locked by anyone. */
    public Object getLock() {
        // Always null.
        return null;
    }
}
