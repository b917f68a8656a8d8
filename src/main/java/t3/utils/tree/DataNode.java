package t3.utils.tree;

/**
 * A node of the navigator tree: a model carrying the name of what it shows, and the label it is
 * shown with.
 */
public class DataNode {

    /** What the node stands for. */
    public static class Model {
        public String name;
    }

    private final Model model = new Model();
    private String label;

    public DataNode(String name) {
        model.name = name;
        // The label starts as the name; setLabel changes only the label and never the model name.
        label = name;
    }

    public Model getModel() {
        return model;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
