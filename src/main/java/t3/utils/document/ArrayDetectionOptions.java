/*
 * Lets implementers choose array detection; by default it is enabled in SQUASH mode.
 */
package t3.utils.document;

public interface ArrayDetectionOptions {

    default ArrayDetectionMode getArrayDetectionMode() {
        return ArrayDetectionMode.SQUASH;
    }

    default boolean isDetectionEnabled(){
        return true;
    }
}
