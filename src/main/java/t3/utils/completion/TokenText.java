package t3.utils.completion;

import org.antlr.v4.runtime.Token;

/**
 * Splits a token's text at the caret: the part typed before it and the part after it.
 */
final class TokenText {

    private TokenText() {
    }

    /** The token text before the caret: all of it when the caret is past the token, none before. */
    static String textOf(Token token, int caret) {
        return text(token).substring(0, cut(token, caret));
    }

    /** The token text after the caret, empty when the caret is at or past the token's end. */
    static String trailingText(Token token, int caret) {
        return text(token).substring(cut(token, caret));
    }

    private static int cut(Token token, int caret) {
        // The caret minus the token start, clamped to 0..length. Example: token "find" at 10 with
        // the caret at 12 gives 2, so "fi" comes before and "nd" after.
        return Math.max(0, Math.min(text(token).length(), caret - token.getStartIndex()));
    }

    private static String text(Token token) {
        // EOF and tokens without text count as empty text, so both splits are empty.
        return token.getType() == Token.EOF || token.getText() == null ? "" : token.getText();
    }
}
