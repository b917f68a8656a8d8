package t3.eldanex.gui.aihelper;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.ai.WindowSupport;

/**
 * Send is allowed only when the owner's helper is ready, it has a source and AI is available.
 */
class GatedAiHelpPanel extends AiHelpPanel {

    final AiHelpComposite owner;

    GatedAiHelpPanel(
            AiHelpComposite owner,
            Composite parent,
            Runnable onSend,
            Runnable onChange,
            Runnable onPromptData) {
        super(parent, onSend, onChange, onPromptData);
        this.owner = owner;
    }

    @Override
    public boolean canSend() {

        final boolean configured = owner.helper.isConfigured();

        final boolean hasSources = owner.collectionsPanel.hasSources();

        final boolean aiAvailable = WindowSupport.isAiAvailable();

        return configured && hasSources && aiAvailable;
    }

}
