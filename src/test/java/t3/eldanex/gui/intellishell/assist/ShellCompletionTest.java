package t3.eldanex.gui.intellishell.assist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.junit.jupiter.api.Test;

import t3.utils.HelpEntry;
import t3.utils.connman.version.ServerVersion;

class ShellCompletionTest {

    private static List<String> names(String text, ServerVersion server) {
        return ShellCompletion.complete(text, text.length(), server).stream().map(HelpEntry::getName).collect(Collectors.toList());
    }

    @Test
    void afterACollectionTheCollectionMethodsAreProposedWithHelp() {
        List<String> names = names("db.users.", null);
        assertTrue(names.containsAll(List.of("find", "aggregate", "insertOne")), names.toString());
        IContentProposal[] proposals = ShellContentAssist.proposals("db.users.fi", 11, null);
        IContentProposal find = java.util.Arrays.stream(proposals).filter(p -> p.getContent().equals("nd")).findFirst().orElseThrow();
        assertFalse(find.getDescription().isEmpty());
    }

    @Test
    void chainedCallsTakeTheResultTypeOfTheCall() {
        List<String> names = names("db.users.find({a: 1}).li", null);
        assertEquals(List.of("limit"), names);
        assertTrue(names("x = db.users.aggregate([]).", null).contains("toArray"));
    }

    @Test
    void entriesOutsideTheServerVersionAreLeftOut() {
        assertTrue(names("NumberDec", ServerVersion.of(3, 4)).contains("NumberDecimal"));
        assertFalse(names("NumberDec", ServerVersion.of(3, 2)).contains("NumberDecimal"));
    }
}
