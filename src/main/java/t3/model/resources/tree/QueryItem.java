package t3.model.resources.tree;

/** A navigator entry shown with the query card. */
public abstract class QueryItem extends SharedItem {
}
