package t3.utils.completion;

import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.Collectors;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Token;
import org.junit.jupiter.api.Test;

import t3.utils.parser.rules.ShellLexer;
import t3.utils.parser.rules.ShellParser;

class NameSegmentTest {

    private static String chain(NameSegment leaf) {
        return leaf.toList().stream().map(s -> s.getName() + "@" + s.getStartIndex()).collect(Collectors.joining(" "));
    }

    @Test
    void findsTheCallChainAtTheCaret() {
        String text = "db.coll.find().";
        ShellParser parser = new ShellParser(new CommonTokenStream(new ShellLexer(CharStreams.fromString(text))));
        ShellParser.ExpressionContext expression = parser.program().expression(0);

        NameSegment leaf = NameSegment.fromContext(expression.singleExpression(0), text.length());

        assertEquals("db@0 coll@3 find@8 @15", chain(leaf));
        assertTrue(leaf.getParent() instanceof CallSegment);
        assertEquals("()", ((CallSegment) leaf.getParent()).getArguments().getText());
    }

    @Test
    void tokenNumbersAreTheOnesNameSegmentReads() {
        assertEquals(18, ShellLexer.Dot);
        assertEquals(30, ShellLexer.Hash);
        assertEquals(131, ShellLexer.Identifier);
        assertEquals(133, ShellLexer.WhiteSpaces);
    }

    @Test
    void readsTheNameFromTokensAndCompletesTheWordAtTheCaret() {
        CommonTokenStream stream = new CommonTokenStream(new ShellLexer(CharStreams.fromString("db.users.find(")));
        stream.fill();
        Token find = stream.get(4);

        NameSegment leaf = NameSegment.fromTokenStream(stream, find, 11);

        assertEquals("db@0 users@3 find@9", chain(leaf));
        assertEquals("fi", leaf.prefixUpTo(11));
    }

    @Test
    void hashtagsAndPartsLeftOfADot() {
        ShellParser parser = new ShellParser(new CommonTokenStream(new ShellLexer(CharStreams.fromString("#today"))));
        assertEquals("#today@0", chain(NameSegment.fromContext(parser.program().expression(0).singleExpression(0), 6)));

        // parsing starts at "ef", so the parts before it are read from the text left of the token
        CommonTokenStream stream = new CommonTokenStream(new ShellLexer(CharStreams.fromString("ab.cd.ef")));
        stream.fill();
        ShellParser tail = new ShellParser(stream);
        stream.seek(4);
        ShellParser.SingleExpressionContext ef = tail.program().expression(0).singleExpression(0);
        assertTrue(ef instanceof ShellParser.IdentifierRuleContext);
        assertEquals("ab@0 cd@3 ef@6", chain(NameSegment.fromContext(ef, 8)));

        assertEquals("ab@0 cd@5 efg@8", chain(NameSegment.parseDotted("ab . cd.ef", "g(", 10)));
        assertEquals("db@4", chain(NameSegment.parseDotted("var db", "", 6)));
    }
}
