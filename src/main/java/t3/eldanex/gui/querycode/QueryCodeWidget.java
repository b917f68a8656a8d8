/*
 * Shows code generated from the current query target, in the language chosen in a combo, with a
 * toolbar to copy it or open it elsewhere. Setting a target or changing the combo goes through
 * applyComboLanguage: the named CodeGenerator must prepare, then its output fills the editor and
 * highlighting and indent are updated. The last accepted language is stored under
 * lastSelectedLanguage in the CodeGeneration property store and restored while the row is built.
 * The open buttons are enabled only while MongoDB Shell is chosen and the target type matches.
 */
package t3.eldanex.gui.querycode;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import t3.utils.codegen.CodeGenerator;
import t3.utils.codegen.CodeGenerators;
import t3.utils.codegen.csharp.CSharpGenerator;
import t3.utils.codegen.php.PhpGenerator;
import t3.utils.codegen.python.PythonGenerator;
import t3.utils.codegen.ruby.RubyGenerator;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.settings.LicenseStore;
import t3.utils.preferences.PropertyStore;
import t3.utils.preferences.Preferences;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;
import t3.utils.tracking.QueryCodeTracker;
import t3.utils.usage.UsageLogger;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;

/**
 * Displays IntelliShell code or query code in a given programming language.
 */

public class QueryCodeWidget extends Composite {
    /**
     * Holds either a plain JsonEditorWidget or a QueryCodeEditor, depending on the constructor;
     * the listeners read its text here.
     */
    protected JsonEditorWidget codeEditor;
    protected Combo languageCombo;
    /**
     * Initialized before the constructor body runs, so buildLanguageRow can already read the
     * stored language.
     */
    protected PropertyStore propertyStore = Preferences.instance().getPropertyStore("CodeGeneration");

    /**
     * Null until setTarget or setTargetAndRefresh assigns it; listeners in this package read it
     * directly.
     */
    QueryTarget currentTarget;

    private ToolBar toolBar;
    private ToolItem aggregationItem;
    private ToolItem collectionItem;
    private ToolItem intelliShellItem;
    /**
     * The last applied language, reported as the previous one when the combo changes.
     */
    private String selectedLanguage;
    private final TabKind parentTab;
    private final String widgetId = "queryCodeWidget";

    /**
     * Builds the language row before the editor, so the saved-language restore runs while
     * codeEditor is null and shows nothing; code appears once a target is set. This variant has no
     * Refresh View entry and no editor focus hook.
     */
    public QueryCodeWidget(Composite parent, int style, TabKind parentTab) {
        super(parent, style);
        buildLanguageRow(this);
        WidgetUtils.fillParent(this);
        // A null tab throws here, after the row already exists; the tab name is used for usage
        // logging.
        this.parentTab = Objects.requireNonNull(parentTab);
        codeEditor = new JsonEditorWidget(QueryCodeWidget.this, SWT.NONE,
                EditorLanguage.JAVA_JSON, 5);
    }

    /**
     * Like the other constructor, but the editor's menu offers Refresh View wired to
     * refreshViewListener, and focusing the text runs onBeforeAction.
     */
    public QueryCodeWidget(Composite parent, int style, SelectionAdapter refreshViewListener, TabKind parentTab) {
        super(parent, style);
        buildLanguageRow(this);
        WidgetUtils.fillParent(this);
        this.parentTab = Objects.requireNonNull(parentTab);
        codeEditor = new QueryCodeEditor(this, QueryCodeWidget.this, SWT.NONE,
                EditorLanguage.JAVA_JSON, 5, refreshViewListener);
        codeEditor.addTextFocusListener(new CodeEditorFocusListener(this));
    }

    /**
     * Empty here, but every listener in this package reaches it before acting, so an override runs
     * ahead of each toolbar, focus or combo action.
     */
    public void onBeforeAction() {}

    public void setTarget(QueryTarget newTarget) {
        setTargetAndRefresh(newTarget, false);
    }

    /**
     * With preserveViewport true the same top line stays visible after regeneration; if prepare
     * refuses, the old text stays.
     */
    public void setTargetAndRefresh(QueryTarget newTarget, boolean preserveViewport) {
        currentTarget = newTarget;
        applyComboLanguage(preserveViewport);
    }

    public void setEditorLayoutData(GridData data) {
        codeEditor.setLayoutData(data);
    }

    public void setEditorSize(int x, int y) {
        codeEditor.setPreferredSize(x, y);
    }

    /**
     * Creates the label, a combo listing every generator name in CodeGenerators order, and the
     * toolbar in one row. It also sets languageCombo and toolBar, which later calls depend on.
     */
    public Composite buildLanguageRow(Composite parent) {
        Composite result = new Composite(parent, SWT.NONE);
        result.setLayout(LayoutBuilder.create().numColumns(2).equalWidth(false).spacing(5, 0).margins(0, 5).build());
        result.setLayoutData(GridDataBuilder.create().align(SWT.LEFT, SWT.CENTER).grab(true, false).build());

        Label languageLabel = new Label(result, SWT.NONE);
        languageLabel.setText("Language:");
        languageLabel.setLayoutData(GridDataBuilder.create().
                align(SWT.LEFT, SWT.CENTER).grab(false, false).build());

        languageCombo = (Combo) WidgetFactory.COMBO.create(result);
        for (CodeGenerator codeGenerator : CodeGenerators.getAll())
            languageCombo.add(codeGenerator.getName());
        languageCombo.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).build());
        restoreSelectedLanguage();
        languageCombo.addSelectionListener(new LanguageSelectionListener(this));
        languageCombo.addFocusListener(new LanguageComboFocusListener(QueryCodeWidget.this));
        ((GridLayout) result.getLayout()).numColumns += 1;
        // The column count was just raised from two to three, so the toolbar shares the row
        // instead of wrapping below.
        buildToolBar(result);
        return result;
    }

    public void buildToolBar(Composite parent) {
        // Only the copy button is made here; other buttons are appended later, in call order.
        toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(parent);
        toolBar.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(false, false).build());

        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(IconLoader.getImage(IconName.Copy));
        item.setText("Copy code");
        item.setToolTipText("Copy code to clipboard");
        item.addSelectionListener(new CopyCodeListener(QueryCodeWidget.this));
    }

    /**
     * On success the choice is saved and tracked; if the generator refuses, the combo returns to
     * the saved language. Example: Python is saved and applied, the user picks a language whose
     * prepare returns false, the combo shows Python again, and the log records Python to Python.
     */
    final void onLanguageChanged() {
        onBeforeAction();
        // Captured before applyComboLanguage overwrites the field.
        final String previousLanguage = selectedLanguage;
        if (applyComboLanguage(false)) {
            saveSelectedLanguage();
            QueryCodeTracker.INSTANCE.markQueryCodeGenerated();
        } else {
            restoreSelectedLanguage();
            // The language refused is not the one shown, so it is not logged as the new one.
            selectedLanguage = languageCombo.getText();
        }
        if (aggregationItem != null)
            updateAggregationItem();  // After applyComboLanguage() fires.
        if (collectionItem != null)
            updateCollectionItem();
        updateIntelliShellItem();

        UsageLogger.INSTANCE.logQueryCodeSwitchComboLanguage(parentTab.getTabName(), previousLanguage, selectedLanguage);
    }

    /**
     * Changes only the remembered name, not the combo, the store or the shown code; it becomes the
     * previous language in the next switch log.
     */
    public void setSelectedLanguage(String langauge) {
        selectedLanguage = langauge;
    }

    /**
     * Appends after existing buttons and sets the enabled state at once; the aggregation and
     * collection adders work the same way.
     */
    public void addIntelliShellItem() {
        intelliShellItem = new ToolItem(toolBar, SWT.PUSH);
        intelliShellItem.setImage(IconLoader.getImage(IconName.IntelliShell));
        intelliShellItem.setText("Open in IntelliShell");
        intelliShellItem.setToolTipText("Open in IntelliShell");
        intelliShellItem.addSelectionListener(new IntelliShellListener(this));
        updateIntelliShellItem();
    }

    public void addAggregationItem() {
        aggregationItem = new ToolItem(toolBar, SWT.PUSH);
        aggregationItem.setImage(IconLoader.getImage(IconName.Aggregation));
        aggregationItem.setText("Open in Aggregation Editor");
        aggregationItem.setToolTipText("Open in Aggregation Editor");
        aggregationItem.addSelectionListener(new AggregationEditorListener(this));
        updateAggregationItem();
    }

    public void addCollectionItem() {
        collectionItem = new ToolItem(toolBar, SWT.PUSH);
        collectionItem.setImage(IconLoader.getImage(IconName.Collection));
        collectionItem.setText("Open in Collection Tab");
        collectionItem.setToolTipText("Open in Collection Tab");
        collectionItem.addSelectionListener(new CollectionTabListener(this));
        updateCollectionItem();
    }

    public void updateIntelliShellItem() {
        if (intelliShellItem != null && !intelliShellItem.isDisposed()) {
            intelliShellItem.setEnabled(isMongoShellSelected());
        }
    }

    /**
     * Unlike its siblings, this dereferences collectionItem unguarded, so addCollectionItem must
     * have run; onLanguageChanged checks for null first.
     */
    public void updateCollectionItem() {
        collectionItem.setEnabled(isMongoShellSelected() && (currentTarget instanceof CollectionTarget));
    }

    public void updateAggregationItem() {
        if (!WidgetUtils.isNullOrDisposed(aggregationItem))
            aggregationItem.setEnabled(isMongoShellSelected() && (currentTarget instanceof AggregationTarget));
    }

    /**
     * Opens the content tab of this shell's result tabs and, once it is open, attaches the current
     * target; an open failure is ignored.
     */
    public void openInIntelliShell() {
        ResultTabs target = ResultTabs.forShell(getShell());
        AppWindow.instance().openContentTab(target.getContentTab(),
                (ContentTab contentTab) -> AppWindow.instance().attachTarget(target, contentTab, currentTarget),
                (Exception e) -> {
                    // Do nothing.
                },
                widgetId);
    }

    /**
     * The unchecked cast requires the caller to ensure an AggregationTarget, as
     * AggregationEditorListener does.
     */
    public void openInAggregationEditor() {
        AppWindow.instance().aggregationEditor().openAggregation((AggregationTarget) currentTarget, widgetId);
    }

    public void openInCollectionTab() {
        AppWindow.instance().openCollectionTab(currentTarget);
    }

    /**
     * After this, updateIntelliShellItem does nothing, because it skips disposed items.
     */
    public void disposeIntelliShellItem() {
        intelliShellItem.dispose();
    }

    /**
     * An exact, case-sensitive match on the combo text, so it depends on a generator being named
     * exactly MongoDB Shell.
     */
    public boolean isMongoShellSelected() {
        return languageCombo.getText().equals("MongoDB Shell");
    }

    /**
     * selectedLanguage takes the combo text even if applyLanguage then refuses it, which is why
     * onLanguageChanged resets it.
     */
    public boolean applyComboLanguage(boolean preserveViewport) {
        String selectedLang = languageCombo.getText();
        selectedLanguage = selectedLang;
        return applyLanguage(selectedLang, preserveViewport);
    }

    private void renderQuery(final CodeGenerator generator,
                             final boolean preserveViewport) {
        final String text = generator.generate(currentTarget);
        if (codeEditor != null) {
            StyledText styledText = codeEditor.getViewer().getTextWidget();
            // topPixel holds the line index from getTopIndex. It is read before setText replaces
            // the content, so that scrollToLine can return to it.
            int topPixel = styledText.getTopIndex();
            codeEditor.setText(text);
            if (preserveViewport) {
                codeEditor.scrollToLine(topPixel);
            }
        }
    }

    /**
     * Returns false, leaving the editor untouched, when prepare declines for this shell; otherwise
     * it renders, sets highlighting and indent, and returns true.
     */
    public boolean applyLanguage(String langauge,
                                 boolean preserveViewportPosition) {
        CodeGenerator generator = CodeGenerators.byName(langauge);
        if (!generator.prepare(getShell()))
            return false;
        renderQuery(generator, preserveViewportPosition);

        // C#, Python, PHP and Ruby generators get their own highlighting; any other generator
        // falls back to JAVA_JSON.
        if (generator instanceof CSharpGenerator) {
            codeEditor.setLanguage(EditorLanguage.CSHARP);
        } else if (generator instanceof PythonGenerator) {
            codeEditor.setLanguage(EditorLanguage.PYTHON);
        } else if (generator instanceof PhpGenerator) {
            codeEditor.setLanguage(EditorLanguage.PHP);
        } else if (generator instanceof RubyGenerator) {
            codeEditor.setLanguage(EditorLanguage.RUBY);
        } else {
            codeEditor.setLanguage(EditorLanguage.JAVA_JSON);
        }

        // The tab size is read on every apply, so a changed setting shows on the next switch or
        // target change.
        int tabWidth = LicenseStore.instance().getTabSize();
        codeEditor.refreshLayout();
        codeEditor.setIndentSize(tabWidth);
        return true;
    }

    private void saveSelectedLanguage() {
        persistLanguage(languageCombo.getText());
    }

    private void persistLanguage(String langauge) {
        if (propertyStore != null) {
            propertyStore.put("lastSelectedLanguage", langauge);
            propertyStore.save();
        }
    }

    /**
     * If the stored name is unknown or its generator is unavailable, the first available generator
     * in CodeGenerators order is used instead. Example: stored Ruby is unavailable and the list
     * starts with an unavailable entry followed by an available one, so the second is selected and
     * saved. If no generator is available, the combo and store stay unchanged.
     */
    public void restoreSelectedLanguage() {
        String selectedLang = propertyStore.get("lastSelectedLanguage");
        CodeGenerator generator = CodeGenerators.byName(selectedLang);
        if (generator == null || !generator.isAvailable()) {
            generator = null;
            for (CodeGenerator codeGenerator : CodeGenerators.getAll()) {
                if (codeGenerator.isAvailable()) {
                    generator = codeGenerator;
                    selectedLang = codeGenerator.getName();
                    break;
                }
            }
        }

        // Unlike a user switch, this skips prepare, keeps the viewport and leaves highlighting
        // unchanged.
        if (generator != null) {
            languageCombo.select(languageCombo.indexOf(generator.getName()));
            persistLanguage(selectedLang);
            renderQuery(generator, true);
            updateIntelliShellItem();
        }
    }
}
