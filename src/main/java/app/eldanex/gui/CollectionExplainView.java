package app.eldanex.gui;

import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.explain.BaseStage;
import t3.utils.explain.stages.nodes.StageNode;

/**
 * The visual explain of a collection tab: the plan's stages in the order they run, each with the
 * nodes its explain-stage class builds (filter first, then the stage's own boxes with counts and
 * size estimates).
 */
public class CollectionExplainView extends Composite {

    private final TreeViewer viewer;

    public CollectionExplainView(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        viewer = new TreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                // The input is the stage list given to setStages, and each stage becomes a root
                // row.
                return ((List<?>) input).toArray();
            }

            @Override
            public Object[] getChildren(Object parent) {
                // Only stages have children. They are built again from the stage on every call,
                // and the nodes under them are leaves.
                return parent instanceof BaseStage ? ((BaseStage) parent).buildChildren().toArray() : new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                // A node leads back to its stage. Stages are roots, so their parent is null.
                return element instanceof StageNode ? ((StageNode) element).getStage() : null;
            }

            @Override
            public boolean hasChildren(Object element) {
                // Every stage gets an expander without building its children first.
                return element instanceof BaseStage;
            }
        });
        viewer.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof BaseStage ? stageName((BaseStage) element) : element.toString();
            }
        });
    }

    public void setStages(List<BaseStage> stages) {
        viewer.setInput(stages);
        // Expanding everything builds every stage's nodes at once, so the whole plan shows without
        // clicks.
        viewer.expandAll();
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    /** The stage's name as the server gives it ("COLLSCAN", "$group" ...). */
    static String stageName(BaseStage stage) {
        String name = stage.getExecStage().getString("stage");
        // Without a "stage" field, the first key of the exec stage names it. When that document
        // has no keys, the name is empty.
        return name != null ? name : stage.getExecStage().keySet().stream().findFirst().orElse("");
    }
}
