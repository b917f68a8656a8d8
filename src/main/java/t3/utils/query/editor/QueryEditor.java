/*
 * Defines what the edit dialog needs from a content editor: build a new item from the edited
 * content and report its item type.
 */
package t3.utils.query.editor;

import org.apache.commons.lang3.StringUtils;

import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;
import t3.utils.gui.FilterTextBox;

public interface QueryEditor {

    QueryItem createItem() throws Exception;

    /**
     * A blank entry falls back to the field's default text.
     */
    default String getFieldText(FilterTextBox field) {
        String text = field.getEnteredText().orElse("");
        if(StringUtils.isBlank(text))
            text = field.getDefaultText();

        return text;
    }

    ItemType getType();
}
