package t3.utils.sqlexport.model;

import java.util.ArrayList;

/**
 * The children of a document tree node, in order.
 */
public class DocumentTreeNodes extends ArrayList<DocumentTree> {
}
