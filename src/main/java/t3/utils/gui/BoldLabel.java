/*
 * Builds one entry of a ChoiceList: a one-column container with no margins or spacing that holds a
 * bold StyledStringField showing the entry's styled text. Entries with an action get hover
 * tracking and a click handler; the click handler receives the entry and the given Consumer.
 * Entries without an action are shown in gray and get only the mouse-move listener. The bold font
 * is created here and handed to a dispose listener on the container, so it is released together
 * with the container.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.StyledStringField;

class BoldLabel {
  final Composite container;
  int hoverX = 0;
  int hoverY = 0;

  BoldLabel(ChoiceList parent, ChoiceEntry data, Consumer action) {
    container = new Composite(parent, SWT.NONE);
    container.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).spacing(0, 0).extendedMargins(0, 0, 0, 0).build());

    StyledStringField label = new StyledStringField(container, SWT.NONE);
    label.setStyledText(data.getStyledText());

    if (data.getAction() == null) {
      //all labels without an action get gray text
      label.setForeground(ColorFactory.createColor(127,127,127));
    }

    label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).build());

    label.addMouseMoveListener(new HoverPositionListener(this));

    if (data.getAction() != null) {
      label.addMouseTrackListener(new HoverTracker(this, label));
      label.addMouseListener(new ClickHandler(this, label, data, action));
    }

    //to make bold we make a copy of the current font's font data
    FontData[] fds = label.getFont().getFontData();
    for (int i = 0; i < fds.length; i++) {
      fds[i].setStyle(SWT.BOLD);
    }

    Font font = new Font(label.getDisplay(), fds);
    label.setFont(font);
    // The layout and redraw after the font change let the field resize to fit the wider bold
    // glyphs.
    label.layout(true, true);
    label.redraw();

    container.addDisposeListener(new BoldFontDisposer(this, font));
  }
}
