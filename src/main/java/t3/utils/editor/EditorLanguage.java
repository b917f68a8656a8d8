package t3.utils.editor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The languages a source editor colours, each with its keywords.
 */
public enum EditorLanguage {
    NO_LANGUAGE(),
    JAVA_JSON("true", "false", "null", "new", "ObjectId", "ISODate", "NumberLong", "NumberInt", "NumberDecimal",
            "BinData", "UUID", "Timestamp", "DBRef", "MinKey", "MaxKey", "RegExp", "Date", "db"),
    MEGASHELL("var", "let", "const", "function", "return", "if", "else", "for", "while", "true", "false", "null",
            "undefined", "new", "db", "use", "show", "print", "printjson", "ObjectId", "ISODate"),
    SQL("SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "NULL", "IS", "IN", "LIKE", "BETWEEN", "JOIN", "INNER", "LEFT",
            "RIGHT", "OUTER", "ON", "GROUP", "BY", "ORDER", "ASC", "DESC", "HAVING", "LIMIT", "OFFSET", "AS",
            "DISTINCT", "COUNT", "SUM", "AVG", "MIN", "MAX", "INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE"),
    CSHARP("using", "var", "new", "class", "public", "private", "static", "void", "return", "true", "false", "null",
            "string", "int", "var", "await", "async"),
    PYTHON("import", "from", "def", "return", "if", "else", "elif", "for", "in", "while", "True", "False", "None",
            "and", "or", "not", "with", "as", "class"),
    PHP("function", "return", "if", "else", "foreach", "as", "new", "true", "false", "null", "array", "echo",
            "use", "require"),
    RUBY("require", "def", "end", "do", "if", "else", "elsif", "unless", "return", "true", "false", "nil", "puts",
            "class", "module");

    private final List<String> keywords;

    EditorLanguage(String... keywords) {
        this.keywords = Collections.unmodifiableList(Arrays.asList(keywords));
    }

    public List<String> getKeywords() {
        return keywords;
    }

    /** SQL keywords are matched in any case; the other languages are case sensitive. */
    public boolean isCaseSensitive() {
        return this != SQL;
    }
}
