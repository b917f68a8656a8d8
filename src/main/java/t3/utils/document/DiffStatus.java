package t3.utils.document;

import java.util.EnumSet;

/**
 * How a node compares with its counterpart in the other document of a comparison.
 */
public enum DiffStatus {
    IDENTICAL,
    DIFFERING,
    SOURCE_ONLY,
    TARGET_ONLY,
    SOURCE_ONLY_SOURCE_SIDE,
    SOURCE_ONLY_TARGET_SIDE,
    TARGET_ONLY_SOURCE_SIDE,
    TARGET_ONLY_TARGET_SIDE;

    /** The states of a node that exists in one of the two documents only. */
    public static final EnumSet<DiffStatus> ONE_SIDE_ONLY = EnumSet.of(SOURCE_ONLY, TARGET_ONLY,
            SOURCE_ONLY_SOURCE_SIDE, SOURCE_ONLY_TARGET_SIDE, TARGET_ONLY_SOURCE_SIDE, TARGET_ONLY_TARGET_SIDE);
}
