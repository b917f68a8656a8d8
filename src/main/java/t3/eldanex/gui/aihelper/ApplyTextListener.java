package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.CollectionView;
import t3.eldanex.gui.editors.common.SavableComposite;
import t3.utils.PromptOptions;
import t3.utils.Savable;

/**
 * Passes the text field's content to the owner's onApply, after guarding against unsaved or
 * unchanged editors.
 */
@SuppressWarnings({"unused"})
class ApplyTextListener extends SelectionAdapter {

    final Text textField;

    final AiHelperPanel owner;

    ApplyTextListener(AiHelperPanel owner, Text textField) {
        this.owner = owner;
        this.textField = textField;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        // A savable caller is first prompted to save, and cancelling that prompt aborts the apply.
        if (owner.context instanceof SavableComposite) {

            final PromptOptions options = new PromptOptions();

            options.confirmLabel = "Save Changes";

            AppWindow.instance().promptSave(
                    (Savable) owner.context, options);

            if (options.cancelled) return;

        } else if ((owner.context instanceof CollectionView) && !((CollectionView) owner.context).isUnchanged()) return;

        // Reached when a save was confirmed, or when the caller is neither savable nor a
        // CollectionView whose fields hold a query not yet run (which the answer would overwrite).
        owner.consumer.accept(textField.getText());
    }
}
