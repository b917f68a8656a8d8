/*
 * Turns a connection source into a path-like label of source name, then database, then collection,
 * joined with " > ". The plain and styled forms follow the same rules, and the styled one colours
 * the database and collection parts with colour strings the source supplies. Every getter passes
 * straight through to the wrapped source.
 */
package t3.eldanex.gui.model;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import t3.utils.SizeFormatter;
import t3.utils.export.Describable;
import t3.utils.export.source.ConnectionSource;

/**
 * Format a source connection's details as a descriptive string for display
 * in the Jobs table
 */
public class SourceDescriptor implements Describable {

    private final ConnectionSource source;

    public SourceDescriptor(final ConnectionSource source) {
        this.source = source;
    }

    @Override
    public String describe() {
        final StringBuilder builder = new StringBuilder(getSourceName());
        // The collection is only considered when a database is present. A source named local with
        // a blank database and collection c yields just local; with database d it yields local > d
        // > c.
        if (StringUtils.isNotBlank(getDatabaseName())) {
            builder.append(" > ").append(getDatabaseName());
            if (StringUtils.isNotBlank(getCollectionName())) {
                builder.append(" > ").append(getCollectionName());
            }
        }
        return builder.toString();
    }

    /**
     * Mirrors describe step for step; each coloured part is built by SizeFormatter.styled from the
     * name and the source's colour string.
     */
    @Override
    public StyledString describeStyled() {

        final StyledString styledString = new StyledString(getSourceName());
        if (StringUtils.isNotBlank(getDatabaseName())) {
            styledString.append(" > ")
                    .append(SizeFormatter.styled(
                            getDatabaseName(),
                            getDatabaseColor()));
            if (StringUtils.isNotBlank(getCollectionName())) {
                styledString.append(" > ")
                        .append(SizeFormatter.styled(
                                getCollectionName(),
                                getCollectionColor()));
            }
        }

        return styledString;
    }

    @Override
    public String getDatabaseName() {
        return source.databaseName();
    }

    @Override
    public String getCollectionName() {
        return source.collectionName();
    }

    @Override
    public String getDatabaseColor() {
        return source.getDatabaseColor();
    }

    @Override
    public String getCollectionColor() {
        return source.getCollectionColor();
    }

    @Override
    public String getSourceName() {
        return source.getSourceName();
    }
}
