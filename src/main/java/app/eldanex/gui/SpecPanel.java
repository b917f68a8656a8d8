package app.eldanex.gui;

import java.util.EnumMap;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.thoughtworks.xstream.XStream;

/**
 * Editor of the keys of an index: as a list of fields, as the fields of a text index, or as the
 * key document itself. The entry is checked as it is typed.
 */
public class SpecPanel extends Composite
{
	final Button fieldSpecButton;
	final Button textSpecButton;
	final Button docSpecButton;
	/**
	 * Starts on the fields editor, matching the Fields button pressed below.
	 */
	IndexSpecType specType = IndexSpecType.INDEX_SPEC_FIELDS;
	private final Composite editors;
	private final StackLayout stack = new StackLayout();
	private final Map<IndexSpecType, Text> editorByType = new EnumMap<>(IndexSpecType.class);
	private final Label error;

	public SpecPanel(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new GridLayout(3, false));
		fieldSpecButton = new Button(this, SWT.TOGGLE);
		fieldSpecButton.setText("Fields");
		fieldSpecButton.setSelection(true);
		fieldSpecButton.addListener(SWT.Selection, e -> select(IndexSpecType.INDEX_SPEC_FIELDS, fieldSpecButton));
		textSpecButton = new Button(this, SWT.TOGGLE);
		textSpecButton.setText("Text index");
		textSpecButton.addListener(SWT.Selection, e -> select(IndexSpecType.INDEX_SPEC_TEXT, textSpecButton));
		docSpecButton = new Button(this, SWT.TOGGLE);
		docSpecButton.setText("Key document");
		// Key document has its own listener instead of select().
		docSpecButton.addSelectionListener(new IndexSpecListener(this));

		editors = new Composite(this, SWT.NONE);
		editors.setLayout(stack);
		editors.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		// One editor per spec type, so each keeps its own text when the user switches.
		for (IndexSpecType type : IndexSpecType.values())
		{
			Text text = new Text(editors, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
			// Every edit parses again, so the error label follows the typing.
			text.addListener(SWT.Modify, e -> validateInput());
			editorByType.put(type, text);
		}
		error = new Label(this, SWT.WRAP);
		error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		// Puts the fields editor on top; without a top control the stack shows nothing.
		updateSpecEditor();
	}

	/**
	 * The buttons work as one choice: the pressed one stays down, the others go up.
	 */
	private void select(IndexSpecType type, Button button)
	{
		fieldSpecButton.setSelection(button == fieldSpecButton);
		textSpecButton.setSelection(button == textSpecButton);
		// select() only serves Fields and Text index, so Key document always goes up here.
		docSpecButton.setSelection(false);
		specType = type;
		updateSpecEditor();
		refreshLayout();
		// Check the newly shown editor, since each type keeps its own text.
		validateInput();
	}

	void updateSpecEditor()
	{
		stack.topControl = editorByType.get(specType);
	}

	void refreshLayout()
	{
		editors.layout(true, true);
		// The stack first, then the panel, so a changed editor or error text gets its size.
		layout(true, true);
	}

	/**
	 * Shows why the entry is no index key, or nothing when it is one.
	 */
	void validateInput()
	{
		// Any RuntimeException counts as invalid, including parse errors and
		// NumberFormatException.
		try
		{
			getSpec();
			error.setText("");
		}
		catch (RuntimeException e)
		{
			// valueOf turns a null message into the text "null" instead of failing.
			error.setText(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * The index keys as entered.
	 *
	 * @throws IllegalArgumentException when the entry is no valid index key
	 */
	public Document getSpec()
	{
		String text = editorByType.get(specType).getText().trim();
		if (text.isEmpty())
		{
			// A blank entry is rejected for every type before any parsing.
			throw new IllegalArgumentException("Enter at least one field");
		}
		Document keys = new Document();
		switch (specType)
		{
			case INDEX_SPEC_DOC:
				// The key document is parsed as JSON; its fields and values are taken as written.
				return Document.parse(text);
			case INDEX_SPEC_TEXT:
				// Comma-separated names, each a text key: "title, body" gives {title: "text",
				// body: "text"}.
				for (String field : text.split(","))
				{
					keys.append(field.trim(), "text");
				}
				return keys;
			default:
				// One field per line, any line break; "a" then "b: -1" gives {a: 1, b: -1}.
				for (String line : text.split("\\R"))
				{
					String[] parts = line.trim().split(":");
					// A non-number after the colon throws NumberFormatException, shown like the
					// other errors.
					int direction = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
					if (direction != 1 && direction != -1)
					{
						throw new IllegalArgumentException("The direction of " + parts[0] + " must be 1 or -1");
					}
					// A repeated field replaces the earlier value and keeps its first position.
					keys.append(parts[0].trim(), direction);
				}
				return keys;
		}
	}

	/**
	 * Registers the names stored with saved index specs.
	 */
	public static void registerConverters(XStream xstream)
	{
		// Saved specs name the type indexSpecType; changing the alias stops older saves from
		// reading.
		xstream.alias("indexSpecType", IndexSpecType.class);
	}
}
