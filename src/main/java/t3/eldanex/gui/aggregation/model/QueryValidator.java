package t3.eldanex.gui.aggregation.model;

import java.util.List;

import org.bson.Document;

/** Checks an aggregation pipeline's text: a JSON array of stages, each an object with one $-key. */
public class QueryValidator {

    private final String text;

    public QueryValidator(String text) {
        this.text = text;
    }

    public void check() throws Exception {
        Object pipeline;
        try {
            pipeline = Document.parse("{\"pipeline\": " + text + "\n}").get("pipeline");
        } catch (RuntimeException e) {
            throw new Exception("The pipeline is not valid JSON: " + e.getMessage(), e);
        }
        if (!(pipeline instanceof List))
            throw new Exception("The pipeline must be an array of stages");
        int index = 0;
        for (Object stage : (List<?>) pipeline) {
            index++;
            if (!(stage instanceof Document) || ((Document) stage).size() != 1
                    || !((Document) stage).keySet().iterator().next().startsWith("$"))
                throw new Exception("Stage " + index + " must be an object with a single $-operator");
        }
    }
}
