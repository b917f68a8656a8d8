package t3.model.resources;

import java.time.Instant;

/** Metadata of a saved resource: name, creation time and resource type. */
public interface ResourceInfo {

    /** A resource type, known by its id. */
    interface ResourceType {
        String getId();
    }

    /**
     * When the resource was created, as an instant with no zone attached.
     */
    Instant getCreatedOn();

    ResourceType getResourceType();

    String getName();
}
