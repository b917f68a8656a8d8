package t3.utils.completion;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import t3.utils.HelpEntry;
import t3.utils.Url;

class HelpCatalogTest {

    @Test
    void answersTheHelpOfAContext() {
        List<HelpEntry> cursor = (List<HelpEntry>) HelpCatalog.contextHelp.get("query-cursor");
        HelpEntry limit = cursor.stream().filter(e -> e.getName().equals("limit")).findFirst().orElseThrow();
        assertEquals(Url.methodReferenceUrl.asString() + "cursor.limit/", limit.getDocumentation().getString("link"));
        Document first = limit.getDocumentation().getList("elements", Document.class).get(0);
        assertEquals("DESCRIPTION", first.getString("type"));
        // the pieces read fields declared before contextHelp: none of them may be missing
        assertSame(HelpCatalog.OPERATORS, HelpCatalog.contextHelp.get("operators"));
        assertSame(HelpCatalog.helpEntries, HelpCatalog.contextHelp.get("root.db"));
        assertSame(HelpCatalog.hashtagTerms, HelpCatalog.contextHelp.get("hashtags"));
    }

    @Test
    void everyCompletionResultTypeHasHelp() {
        Map<String, Map<String, Set<String>>> completions = HelpCatalog.mongoCompletions;
        assertEquals(Set.of("query-cursor", "prettyable"), completions.get("collection").get("find"));
        completions.values().forEach(methods -> methods.values().forEach(types -> types.forEach(
                type -> assertTrue(HelpCatalog.contextHelp.containsKey(type), type))));
    }

    @Test
    void shardingLinksNameTheShMethods() {
        List<HelpEntry> sh = (List<HelpEntry>) HelpCatalog.contextHelp.get("root.sh");
        HelpEntry reshard = sh.stream().filter(e -> e.getName().equals("reshardCollection")).findFirst().orElseThrow();
        assertEquals(Url.methodReferenceUrl.asString() + "sh.reshardCollection/", reshard.getDocumentation().getString("link"));
    }
}
