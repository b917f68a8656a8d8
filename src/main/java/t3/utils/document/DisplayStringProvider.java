package t3.utils.document;

/**
 * Defines a method to get a human readable form of an object.
 */
@FunctionalInterface
public interface DisplayStringProvider {

    /**
     * Gets a human readable string representation of the implementing object.
     *
     * @return the implementing object's display string
     */
    public String getHumanReadableDisplayString();
}
