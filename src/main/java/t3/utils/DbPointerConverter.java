package t3.utils;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;

/**
 * Turns the deprecated DBPointer value into the DBRef it stands for.
 */
public final class DbPointerConverter {

    private DbPointerConverter() {
    }

    /** The namespace "db.collection" splits at its first dot; one without a dot names a collection only. */
    public static DBRef toDbRef(BsonDbPointer pointer) {
        String namespace = pointer.getNamespace();
        int dot = namespace.indexOf('.');
        if (dot < 0)
            return new DBRef(namespace, pointer.getId());
        return new DBRef(namespace.substring(0, dot), namespace.substring(dot + 1), pointer.getId());
    }
}
