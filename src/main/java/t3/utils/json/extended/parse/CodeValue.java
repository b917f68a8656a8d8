package t3.utils.json.extended.parse;

import java.util.Objects;

import org.bson.types.Code;
import org.bson.types.CodeWithScope;

/**
 * Helper class to wrap Code or CodeWithScope object.
 */
public final class CodeValue {

    /**
     * The wrapped Code object
     */
    private final Code code;

    /**
     * The wrapped CodeWithScope object
     */
    private final CodeWithScope codeWithScope;

    /**
     * Constructs the CodeValue object. Do not allow null values in the constructor.
     * @param code The Code object
     * @throws NullPointerException If code is null
     */
    public CodeValue(Code code) {
        // Exactly one of code and codeWithScope is set. Each constructor rejects null and leaves
        // the other field null.
        this.code = Objects.requireNonNull(code);
        this.codeWithScope = null;
    }

    /**
     * Constructs the CodeValue object. Do not allow null values in the constructor.
     * @param codeWithScope The CodeWithScope object
     * @throws NullPointerException If codeWithScope is null
     */
    public CodeValue(CodeWithScope codeWithScope) {
        this.code = null;
        this.codeWithScope = Objects.requireNonNull(codeWithScope);
    }

    /**
     * Indicates if code field is initialized
     * @return true if code is initialized, otherwise false
     */
    public boolean hasCode() {
        // False means the wrapped value is a CodeWithScope.
        return this.code != null;
    }

    /**
     * Gets the value that can be either Code or CodeWithScope object.
     * @return If code is not initialized, then CodeWithScope is returned, otherwise the Code object is returned
     */
    public Object getValue() {
        // Code is null only when built from a CodeWithScope, so this never returns null.
        if (this.code == null) {
            return this.codeWithScope;
        }
        return this.code;
    }
}
