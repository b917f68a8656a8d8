/*
 * Wraps an optional MaskingTree. When there is no tree or no masked path, apply returns the
 * document untouched; otherwise the tree masks it in place and returns the same object. The
 * listener list is copy-on-write, so a listener may add or remove listeners while notifyApplied is
 * running.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bson.Document;

import t3.utils.ApplyListener;

/**
 * The masking rules of one export unit; listeners are told when edited rules are applied.
 */
public class MaskingModel {
    private final List<ApplyListener> listeners = new CopyOnWriteArrayList<>();
    private MaskingTree maskingTree;

    public void addListener(ApplyListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ApplyListener listener) {
        listeners.remove(listener);
    }

    public MaskingTree getMaskingTree() {
        return maskingTree;
    }

    public void setMaskingTree(MaskingTree maskingTree) {
        this.maskingTree = maskingTree;
    }

    public boolean hasRules() {
        return maskingTree != null && maskingTree.hasRules();
    }

    public Document apply(Document document) {
        return hasRules() ? maskingTree.apply(document) : document;
    }

    public void notifyApplied(Object cue) {
        // Every listener gets the same cue, in the order the listeners were added.
        listeners.forEach(l -> l.onApply(cue));
    }
}
