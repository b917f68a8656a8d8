/*
 * txtmark decorator that turns markup into plain text for MarkupViewerDialog's fallback text box.
 * Most open and close hooks write nothing, so only the element text remains. Paragraphs and
 * headlines end with a blank line. Headlines, links and images open with a "<REMOVE" marker, which
 * the library's own output carries on to the next ">". The viewer then deletes each "<REMOVE...>"
 * span with a regular expression, drops stray ">" characters and collapses runs of blank lines
 * into one.
 */
package t3.utils.gui.dialogs;

import com.github.rjeschke.txtmark.Decorator;

class MarkupStrippingDecorator implements Decorator {

    final MarkupViewerDialog viewer;

    MarkupStrippingDecorator(MarkupViewerDialog viewer) {
        this.viewer = viewer;
    }

    @Override
    public void openParagraph(final StringBuilder out) {
    }

    @Override
    public void closeParagraph(final StringBuilder out) {
        // Every paragraph ends with a blank line; when several blank lines pile up, the viewer's
        // cleanup collapses them into a single blank line.
        out.append("\n\n");
    }

    @Override
    public void openBlockquote(final StringBuilder out) {
    }

    @Override
    public void closeBlockquote(final StringBuilder out) {
    }

    @Override
    public void openCodeBlock(final StringBuilder out) {
    }

    @Override
    public void closeCodeBlock(final StringBuilder out) {
        // its lines end with a line break; a blank line parts the block from what follows
        out.append("\n");
    }

    @Override
    public void openCodeSpan(final StringBuilder out) {
    }

    @Override
    public void closeCodeSpan(final StringBuilder out) {
    }

    @Override
    public void openHeadline(final StringBuilder out, final int level) {
        // The headline tag text the library writes after this marker, up to its ">", is removed by
        // the viewer's "<REMOVE[^>]*>" pattern.
        out.append("<REMOVE");
    }

    @Override
    public void closeHeadline(final StringBuilder out, final int level) {
        // the headline's text stays; a blank line parts it from what follows
        out.append("\n\n");
    }

    @Override
    public void openStrong(final StringBuilder out) {
    }

    @Override
    public void closeStrong(final StringBuilder out) {
    }

    @Override
    public void openEmphasis(final StringBuilder out) {
    }

    @Override
    public void closeEmphasis(final StringBuilder out) {
    }

    @Override
    public void openSuper(final StringBuilder out) {
    }

    @Override
    public void closeSuper(final StringBuilder out) {
    }

    @Override
    public void openOrderedList(final StringBuilder out) {
    }

    @Override
    public void closeOrderedList(final StringBuilder out) {
    }

    @Override
    public void openUnorderedList(final StringBuilder out) {
    }

    @Override
    public void closeUnorderedList(final StringBuilder out) {
    }

    @Override
    public void openListItem(final StringBuilder out) {
    }

    @Override
    public void closeListItem(final StringBuilder out) {
    }

    @Override
    public void horizontalRuler(final StringBuilder out) {
    }

    @Override
    public void openLink(final StringBuilder out) {
        // the link's href attribute is removed up to its ">"; the link text stays
        out.append("<REMOVE");
    }

    @Override
    public void closeLink(final StringBuilder out) {
    }

    @Override
    public void openImage(final StringBuilder out) {
        out.append("<REMOVE");
    }

    @Override
    public void closeImage(final StringBuilder out) {
        // This ">" ends the image's marker, so the viewer's pattern removes the whole image tag,
        // with its attributes, up to this point.
        out.append(">");
    }

}
