/*
 * Holds whether a target path is valid and, if not, the rejected path text. Validity is volatile,
 * so a change made on one thread is seen by others.
 */
package t3.eldanex.gui.model;

import java.util.Optional;

public class TargetPathState {

    private volatile boolean valid;
    public Optional<String> invalidPath;

    public static TargetPathState createValid(){
        return new TargetPathState(true, Optional.empty());
    }
    
    public TargetPathState(Boolean valid, Optional<String> invalidPath) {
        this.valid = valid;
        this.invalidPath = invalidPath;
    }

    public boolean isValid(){
        return this.valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setInvalidPath(String path) {
        this.invalidPath = Optional.ofNullable(path);
    }

    /**
     * An empty state, including one set with a null path, reads as an empty string rather than
     * null.
     */
    public String getInvalidPath(){
        return this.invalidPath.orElse("");
    }

}
