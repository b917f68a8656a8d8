package t3.sharing;

/** The reply to a folder creation. */
public class CreatedFolder {

    /**
     * Public and mutable. It holds the folder parsed from the creation reply.
     */
    public SharedFolder sharedFolder;

    public CreatedFolder(SharedFolder sharedFolder) {
        this.sharedFolder = sharedFolder;
    }
}
