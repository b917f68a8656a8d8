package app.eldanex.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Form editor of a small option document, one combo per option (by default the options of a
 * collation). {@link #settings} holds the document shown, {@link #options} the values chosen;
 * an option left at its default is not in the document.
 */
public class DocumentEditor extends Composite
{
	/**
	 * The option document being shown, by field.
	 */
	final Map<String, Object> settings = new LinkedHashMap<>();
	/**
	 * The chosen values, by field; the edited document.
	 */
	final Map<String, Object> options = new LinkedHashMap<>();
	/**
	 * Re-selects each combo from {@link #settings}.
	 */
	final List<Runnable> refreshers = new ArrayList<>();
	private final List<ComboField> fields = new ArrayList<>();
	private Consumer<Document> onChange;

	private DocumentEditor(Composite parent, int style, Map<String, Map<String, Object>> spec)
	{
		super(parent, style);
		setLayout(new GridLayout(2, false));
		// One ComboField per spec entry, in the map's iteration order, which for collationSpec is
		// insertion order.
		spec.forEach((field, values) -> fields.add(new ComboField(this, this, field, field, values, field)));
	}

	/**
	 * @param spec the options: field name to the choices (label to value, "" for the default);
	 *             null for the options of a collation
	 */
	@SuppressWarnings("unchecked")
	public static DocumentEditor create(Composite parent, int style, Object spec)
	{
		// A spec that is not a Map fails here. Entries of the wrong types fail only while the rows
		// are built.
		return new DocumentEditor(parent, style, spec == null ? collationSpec() : (Map<String, Map<String, Object>>) spec);
	}

	private static Map<String, Map<String, Object>> collationSpec()
	{
		Map<String, Map<String, Object>> spec = new LinkedHashMap<>();
		// The "" value marks the default; such an option stays out of the document. The other
		// values keep their types, so strength goes in as an int and the flags as booleans.
		spec.put("locale", choices("(none)", "", "simple", "simple", "en", "en", "de", "de", "fr", "fr", "es", "es"));
		spec.put("strength", choices("(default)", "", "1 (base)", 1, "2 (accents)", 2, "3 (case)", 3, "4", 4, "5 (identical)", 5));
		spec.put("caseLevel", choices("(default)", "", "false", false, "true", true));
		spec.put("caseFirst", choices("(default)", "", "off", "off", "upper", "upper", "lower", "lower"));
		spec.put("numericOrdering", choices("(default)", "", "false", false, "true", true));
		spec.put("alternate", choices("(default)", "", "non-ignorable", "non-ignorable", "shifted", "shifted"));
		spec.put("maxVariable", choices("(default)", "", "punct", "punct", "space", "space"));
		spec.put("backwards", choices("(default)", "", "false", false, "true", true));
		return spec;
	}

	private static Map<String, Object> choices(Object... labelsAndValues)
	{
		Map<String, Object> choices = new LinkedHashMap<>();
		// Takes label, value pairs. An odd count throws on the last label. A repeated label keeps
		// its first position but takes the later value.
		for (int i = 0; i < labelsAndValues.length; i += 2)
		{
			choices.put((String) labelsAndValues[i], labelsAndValues[i + 1]);
		}
		return choices;
	}

	/**
	 * Shows a document (null clears the editor).
	 */
	public void setDocument(Document document)
	{
		settings.clear();
		if (document != null)
		{
			// Copies the top-level entries, so later changes to the document do not reach the
			// editor.
			settings.putAll(document);
		}
		// Options are cleared after settings are filled, so the combos reselect from the new
		// document. Until a choice is made, getDocument is empty even when the shown document has
		// values.
		options.clear();
		refreshers.forEach(Runnable::run);
	}

	/**
	 * The edited document; empty when every option is at its default.
	 */
	public Optional<Document> getDocument()
	{
		return options.isEmpty() ? Optional.empty() : Optional.of(new Document(options));
	}

	public void setEditable(boolean editable)
	{
		fields.forEach(field -> field.setEnabled(editable));
	}

	public void setReadOnly()
	{
		setEditable(false);
	}

	public void setOnChange(Consumer<Document> onChange)
	{
		this.onChange = onChange;
	}

	/**
	 * Makes the chosen values the document shown.
	 */
	void applyOptions()
	{
		settings.clear();
		// Replaces the shown document outright; shown fields with no chosen value are dropped.
		settings.putAll(options);
	}

	void fireOptionsChanged()
	{
		if (onChange != null)
		{
			// The listener receives null when every option is at its default.
			onChange.accept(getDocument().orElse(null));
		}
	}

	void relayout()
	{
		layout(true, true);
	}
}
