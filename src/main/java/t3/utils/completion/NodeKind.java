/*
 * Five constants naming kinds of node, with no fields or behaviour of their own.
 */
package t3.utils.completion;

public enum NodeKind {
    Expression,
    Identifier,    
    MemberIndexAccess,
    DatabaseGetSiblingOrSisterDB,
    DatabaseGetCollection
}
