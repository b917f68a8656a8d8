/*
 * View state map for the AI helper, reporting kind 2 and type "AiHelpComposite". createView passes
 * the settings to createPanel, which builds an AiHelpComposite bound to this state. The map
 * constructor rebuilds the state from stored entries.
 */
package t3.eldanex.gui.aihelper;

import java.util.Map;

import t3.utils.tabs.OptionsMap;
import t3.utils.tabs.SettingsMap;
import t3.utils.tabs.ViewPart;

/**
 * Kind=2 panel
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AiHelpState extends OptionsMap   {

    public AiHelpState() {
        super();
    }

    public AiHelpState(Map map) {
        super(map);
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public String getType() {
        return "AiHelpComposite";
    }

    //--- ViewCreator ---//

    public AiHelpComposite createPanel(SettingsMap settings) {
        return new AiHelpComposite(this, settings);
    }

    @Override
    public ViewPart createView(SettingsMap settings) {
        return createPanel(settings);
    }

}
