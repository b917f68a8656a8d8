package t3.eldanex.gui.query.operator;

/**
 * An operator with its name (such as $match) and a one-line definition.
 */
public interface QueryOperator {

    String getOperatorName();

    /**
     * Holds exactly one line of text.
     */
    String getDefinition();
}
