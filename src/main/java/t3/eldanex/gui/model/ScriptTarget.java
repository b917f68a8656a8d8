/*
 * Wraps an export container together with a path-validity state. It writes itself to a map where
 * the invalidPath entry appears only when the path is marked invalid, and fromMap turns that entry
 * back into an invalid state. Equality and hashing use only the container.
 */
package t3.eldanex.gui.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ScriptTargetContainer;

public class ScriptTarget {

    private final TargetPathState pathState;
    private ScriptTargetContainer container;

    public ScriptTarget(final ScriptTargetContainer container) {
        this.pathState = TargetPathState.createValid();
        this.container = container;
    }

    public ScriptTargetContainer getContainer(){
        return this.container;
    }

    public String getContainerType(){
        return this.container.getType();
    }

    public Map<String,Object>toMap() {
        final Map<String,Object> map = new HashMap<>();
        map.put("container", this.container.toMap());

        // Example: an invalid target with no recorded path still writes an empty string here; that
        // value is non-null, so fromMap restores the target as invalid with an empty path.
        if(!isPathValid()){
            map.put("invalidPath", this.getInvalidPath());
        }


        return map;
    }

    public static ScriptTarget fromMap(final Map<String,Object> map){

        final ScriptTarget t = new ScriptTarget(ScriptTargetContainer.fromMap((Map<String,Object>) map.get("container")));
        if(null != map.get("invalidPath")) {
            t.setInvalidPath((String) map.get("invalidPath"));
            t.setPathValid(false);
        }

        return t;
    }

    /**
     * The path state is ignored, so a valid and an invalid target over equal containers compare
     * equal and hash alike.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ScriptTarget that = (ScriptTarget) o;
        return Objects.equals(container, that.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(container);
    }

   public String describe() {
        return this.container.toString();
    }

    public void setPathValid(final boolean valid){
        this.pathState.setValid(valid);
    }

    public void setInvalidPath(final String invalidPath){
        this.pathState.setInvalidPath(invalidPath);
    }

    public boolean isPathValid(){
        return this.pathState.isValid();
    }

    public String getInvalidPath(){
        return this.pathState.getInvalidPath();
    }
}
