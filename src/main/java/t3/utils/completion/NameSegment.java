/*
 * Turns the text before a completion caret into a chain of name segments, each holding one dotted
 * part, its character offset in the input and a link to the part on its left, so getRoot reaches
 * the leftmost part. Chains are built three ways: parseDotted scans raw characters backwards,
 * fromTokenStream walks ANTLR tokens backwards, and fromContext or fromNearestContext dispatch on
 * the parse-tree rule type through fromRuleContext. The rule helpers build the target's chain
 * first and then add one segment on top of it. Call and index rules put a CallSegment or
 * IndexSegment in place of the left segment, and literals yield an EmptySegment at the caret.
 * Builders return null when no chain can be formed.
 */
package t3.utils.completion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.IntPredicate;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.pmw.tinylog.Logger;

import t3.utils.parser.rules.ShellParser;
import t3.utils.parser.rules.ShellParser.BinaryOpContext;
import t3.utils.parser.rules.ShellParser.CallArgsContext;
import t3.utils.parser.rules.ShellParser.ExpressionContext;
import t3.utils.parser.rules.ShellParser.GroupContext;
import t3.utils.parser.rules.ShellParser.GroupRuleContext;
import t3.utils.parser.rules.ShellParser.IdentifierRuleContext;
import t3.utils.parser.rules.ShellParser.IndexAccessContext;
import t3.utils.parser.rules.ShellParser.LiteralContext;
import t3.utils.parser.rules.ShellParser.MemberAccessContext;
import t3.utils.parser.rules.ShellParser.MemberContext;
import t3.utils.parser.rules.ShellParser.ParameterListContext;
import t3.utils.parser.rules.ShellParser.ParenthesizedContext;
import t3.utils.parser.rules.ShellParser.SiblingContext;

public class NameSegment {
    private String name;
    private int startIndex;
    private NameSegment parent;

    /**
     * startIndex is an absolute character offset in the parsed input; parent is the part to the
     * left, or null for the first part, and no setters exist to change either afterwards.
     */
    public NameSegment(String name, int startIndex, NameSegment parent) {
        this.name = name;
        this.startIndex = startIndex;
        this.parent = parent;
    }

    /**
     * Cuts the name at an absolute offset: with name "foo" starting at 10, index 12 gives len 2
     * and "fo", index 20 gives "foo" and index 5 gives the empty string, so any caret maps to the
     * part already typed.
     */
    public String prefixUpTo(int index) {
        int len = index-startIndex;
        if (len>name.length())
            return name;

        if (len<0)
            return "";

        return name.substring(0,len);
    }

    public String getName() {
        return name;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public NameSegment getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent==null;
    }

    /**
     * True for any chain unless an override in some ancestor returns false, since each segment
     * defers to its parent and the root ends the recursion.
     */
    public boolean isWellFormed() {
        NameSegment up = getParent();

        return (up==null)||(up.isWellFormed())
                ;
    }

    /**
     * Follows parent links to the leftmost segment; a root returns itself.
     */
    public NameSegment getRoot() {

        NameSegment current = this;

        while (current.getParent()!=null) {
            current = current.getParent();
        }

        return current;
    }

    /**
     * Inserting each ancestor at position 0 orders the list root first, so for a, b, c linked left
     * to right and called on c it yields [a, b, c]; callers get a view they cannot modify.
     */
    public List<NameSegment> toList() {
        List<NameSegment> list = new Stack<>();

        NameSegment current = this;
        list.add(0,current);

        while (current.getParent()!=null) {
            current = current.getParent();
            list.add(0,current);
        }

        return Collections.unmodifiableList(list);
    }

    /**
     * Always produces a SimpleSegment whatever the runtime type of this segment, so call or index
     * details are dropped; the parent is shared rather than duplicated.
     */
    public NameSegment copy() {
        final String name = getName();
        final int startIndex = getStartIndex();
        final NameSegment up = getParent();

        return new SimpleSegment(name,startIndex,up);
    }

    /**
     * Accepts any code point that may start or continue a Java identifier; '#' is tested
     * separately by the callers that allow it.
     */
    private static final 
        IntPredicate identifierChar = 
            i->Character.isJavaIdentifierStart(i) || 
            Character.isJavaIdentifierPart(i);
    // parses a dotted name backwards from the end of the text
    public static NameSegment parseDotted(
        final String text, 
        final String tail,
        final int index) {

        // index is the absolute offset just past the end of text, so the code point at k sits at
        // index-(text.length()-k); start begins at index so a trailing dot records an empty part
        // at the caret.
        int start = index;

        StringBuilder builder =  new StringBuilder();
        Map<Integer,String> map = new HashMap<>();
        boolean gap = false;

        final int dotCodePoint = 
            Character.codePointAt(".",0);
        
        // Example: text "a." with index 2: the dot flushes the empty builder as {2:""}, then 'a'
        // sets start to 0 and the loop ends, giving the chain "a" at 0 with a child at 2 holding
        // leadingIdentifier(tail).
        for (int k=text.length()-1;k>=0;k--) {            
            int codePoint = text.codePointAt(k);

            // Whitespace is skipped, so "a . b" reads the same as "a.b"; between two words it ends
            // the scan.
            if (Character.isWhitespace(codePoint)) {
                gap = true;
                continue;
            }

            if (identifierChar.test(codePoint) ||
                Character.toString(codePoint).equals("#")) {
                // A word met after whitespace while a part is already being collected ends the
                // scan; whitespace right after a dot is passed over because the builder is empty
                // then.
                if (gap && builder.length()>0)
                    break;
                gap = false;
                builder.insert(0,Character.toChars(codePoint));
                start=index-(text.length()-k);
            }
            else {
                // start is -1 right after a flush, so in "a..b" the second dot records no empty
                // part.
                if (start>=0) {
                    String part = builder.toString();
                    map.put(start,part);
                    start = -1;
                    builder = new StringBuilder();                    
                }

                // Only a dot lets the scan go on; any other character ends the name.
                if (codePoint==dotCodePoint)
                    continue;
                else
                    break;
            }
        }

        // Flushes the leftmost part when the scan reached the start of text.
        if (start>=0) {
            String part = builder.toString();
            map.put(start,part);
        }

        // Offsets grow from left to right, so sorting them builds the chain root first; only the
        // rightmost part gets the identifier characters that follow the caret in tail. Returns
        // null when no part was recorded.
        List<Integer> list = new ArrayList<>(map.keySet());
        Collections.sort(list);

        SimpleSegment result = null;

        for (int k=0;k<list.size();k++){
            Integer position = list.get(k);
            String part = map.get(position);

            result = new SimpleSegment(
                (k==list.size()-1) ? part + leadingIdentifier(tail) : part,
                position,result);
        }

        return result;
    }

    public static NameSegment fromTokenStream(
        final CommonTokenStream stream,
        final Token token,
        final int index
        ) {

        // start begins at the caret index so a dot as the first token visited records an empty
        // part there; TokenText.textOf supplies each token's text as seen from index.
        int start = index;
        String s = "";
        Map<Integer,String> map = new HashMap<>();

        boolean foundDot = false;
        {
            // traverse the stream backwards

            int tokenIndex = token.getTokenIndex();

            while (tokenIndex>=0) {

                Token token1 = stream.get(tokenIndex);
                String s1 = TokenText.textOf(token1,index);

                // Whitespace tokens flush the pending part but, unlike parseDotted, do not end the
                // walk, so identifiers separated by spaces become separate parts.
                if (token1.getType()==ShellParser.WhiteSpaces) {
                    if (!s.isEmpty()) {
                        map.put(start,s);
                        s = "";                        
                    }
                    foundDot = false;
                    tokenIndex-=1;
                    continue;
                }

                // An empty s1 also matches, since allMatch is true on an empty stream.
                if (s1.chars().allMatch(identifierChar) ||
                    s1.equals("#")) {
                    s = s1 + s;
                    start = token1.getStartIndex();
                    foundDot = false;
                    tokenIndex -= 1;
                }                
                else {                    
                    if (start>=0) {
                        // The containsKey check keeps a part already flushed by a whitespace token
                        // from being overwritten by the emptied s at the same start.
                        if (!map.containsKey(start)) {
                            map.put(start,s);
                            start = -1;
                            s = "";
                        }
                    }

                    if (s1.equals(".")) {
                        foundDot = true;
                        tokenIndex -= 1;
                    }
                    else
                        break;
                }
            }            
        }

        if (start>=0) {
            if (!map.containsKey(start))
                map.put(start,s);
        }

        List<Integer> list = 
            new ArrayList<>(map.keySet());

        Collections.sort(list);
        SimpleSegment result = null;
        
        // foundDot stays true when the walk stopped right after a dot, as in "(.x" or ".x" at the
        // stream start, and then null is returned.
        if (!foundDot) {
            // append the identifier text that follows the token
            String s1=TokenText.trailingText(token, index);
            
            // Trailing text that is only whitespace means the caret ends the word; empty trailing
            // text instead borrows from the next token, but only when that token is not the
            // stream's last one.
            if (s1.isBlank() && s1.length()!=0)
                s1="";
            else if (s1.isEmpty() && stream.size()-1 > token.getTokenIndex()+1) {
                final Token token1 = stream.get(token.getTokenIndex()+1);
                final String text = token1.getText();
                
                // Identifier tokens are taken whole; any other token contributes only its leading
                // identifier characters.
                if (token1.getType() == ShellParser.Identifier)
                    s1 = text;
                else
                    s1=leadingIdentifier(token1.getText());
            }
   
            // Same chain building as parseDotted: offsets in ascending order, trailing text on the
            // rightmost part only.
            for (int k=0;k<list.size();k++){
                Integer position = list.get(k);
                String part = map.get(position);
                result = new SimpleSegment(
                    (k==list.size()-1) ? part + s1 : part,
                    position,result);
            }            
        }

        return result;
    }

    /**
     * Public entry to the rule dispatch, with the caret deciding how much of each rule counts as
     * typed.
     */
    public static NameSegment fromContext(
            ParserRuleContext context, 
            int caretPosition) {
        return fromRuleContext(context,caretPosition);
    }

    /**
     * Integer.MAX_VALUE as caret makes every caret check in the helpers pass, so the whole
     * expression counts as typed; a failure anywhere is logged as a warning and yields null.
     */
    public static NameSegment fromNearestContext(
        final ExpressionContext expression) {

        NameSegment result = null;
        try {
            ParserRuleContext context = expression;

            while (context!=null && result==null) {
                // The expression itself is never tried; each pass moves to the first rule child of
                // the previous context until one yields a chain or no child is left.
                context = context.
                    getRuleContext(ParserRuleContext.class, 0);

                if (context!=null)
                    result = fromRuleContext(context,Integer.MAX_VALUE);
            }
            
            return result;
        }
        catch (Exception e) {
            Logger.warn("Failed to extract component from the given context: " +expression.getText(),e);
            return null;
        }
    }

    /**
     * Copies identifier characters from the start of s up to the first other character: "oo(x)"
     * gives "oo", while an empty s or one starting with '(' gives the empty string; '#' is not
     * accepted here.
     */
    private static String leadingIdentifier(String s) {
        StringBuilder builder = new StringBuilder();
        
        for (int i=0;i<s.length();i++) {
            final int temp = s.codePointAt(i);
            if (identifierChar.test(temp))
                builder.append(s.charAt(i));
            else
                break;
        }

        return builder.toString();
    }

    /**
     * Member, group and parenthesized contexts are only wrappers, so the work is redone on their
     * parent. A null parent, or any rule type not listed, yields null because no instanceof test
     * matches.
     */
    private static NameSegment fromRuleContext(
        ParserRuleContext context, 
        int caretPosition) {
        
        NameSegment result = null;

        if (context instanceof MemberContext 
        || context instanceof GroupRuleContext) 
            result=fromRuleContext(
                context.getParent(),
                caretPosition);
        else if (context instanceof ParenthesizedContext)
            result=fromRuleContext(
                context.getParent(),
                caretPosition);
        else if (context instanceof GroupContext)
            result=fromRuleContext(
                context.getParent(),
                caretPosition);        
        else if (
            context instanceof IdentifierRuleContext
            ) {

            result = fromIdentifierRule(
                (IdentifierRuleContext)context,
                caretPosition);


        }
        else if (context instanceof MemberAccessContext) {

            result=fromMemberAccess(
                (MemberAccessContext)context,
                caretPosition);
            
        }
        else if (context instanceof BinaryOpContext) {
            // BinaryOpContext is read as a call: its left side is the callee and its right side
            // the argument list.
            result=fromCallRule(
                (BinaryOpContext)context,
                caretPosition);
        }
        else if (context instanceof IndexAccessContext) {
            result=fromIndexRule(
                (IndexAccessContext)context,
                caretPosition);            
        }
        else if (
            context instanceof SiblingContext
            ) {
            result=fromSiblingRule(
                (SiblingContext)context,
                caretPosition);
        }
        else if (
            context instanceof LiteralContext
            ) {
            result=fromLiteralRule(
                (LiteralContext)context,
                caretPosition);
        }

        return result;
    }

    private static NameSegment fromIdentifierRule(
        final IdentifierRuleContext identifierRule, 
        final int caretPosition) {

        // doesn't split on $ or _

        SimpleSegment result = null;
        
        // Only a single-child identifier rule is read, and only once the caret has reached its
        // first token.
        if (identifierRule.getChildCount()==1) {
            if(caretPosition >= identifierRule.getStart().getStartIndex()) {
                final Token token = startTokenOf(identifierRule.getExpression());
                    
                final CharStream inputStream = token.getInputStream();
    
                String text = token.getText();
                int startIndex = token.getStartIndex();
                Map<Integer,String> map = new HashMap<>();

                boolean foundDot = false;

                // Scans input characters left of the token one by one; a literal space ends the
                // scan, so "a .x" keeps only "x".
                for (int k=token.getStartIndex()-1;k>=0;k--) {
    
                    String text1=inputStream.getText(new Interval(k,k));
                    
                    if (text1.equals(" ")) {
                        foundDot=false;
                        break;
                    }

                    if (text1.chars().allMatch(identifierChar) ||
                        text1.equals("#")) {
                        text = text1 + text;
                        // The part now starts at the character just prepended.
                        startIndex = k;
                        foundDot=false;
                    }
                    else {
    
                        // startIndex is never negative here, so each non-identifier character
                        // flushes the text gathered since the previous one.
                        if (startIndex>=0) {
                            map.put(startIndex,text);
                            text="";
                        }
    
                        if (text1.equals("."))
                            foundDot=true;
                        else
                            break;
                    }
                }
    
                // Example: "ab.cd" with the token "cd" at 3: the dot stores {3:"cd"}, then 'b' and
                // 'a' build "ab" at 0, stored here, giving the chain "ab" at 0 then "cd" at 3.
                if (!text.equals("")) {
                    map.put(startIndex,text);
                }
    
                List<Integer> list = 
                    new ArrayList<>(map.keySet());

                Collections.sort(list);

                // A dot left of the leftmost part with no space before it leaves foundDot true and
                // the result null.
                if (!foundDot) {
                    for (int k=0;k<list.size();k++){
                        Integer position = list.get(k);
                        String part = map.get(position);
                        result = new SimpleSegment(part,position,result);
                    }
                }
            }
    
        }
        
        return result;
    }

    private static NameSegment fromMemberAccess(
            final MemberAccessContext memberAccess,
            final int caretPosition) {

            SimpleSegment result = null;

            // Without a target chain no member segment is added and null is returned.
            final NameSegment target =
                fromRuleContext(
                    memberAccess.getTarget(),
                    caretPosition);

            if (target!=null) {

                final MemberContext member = memberAccess.getMember();
                final TerminalNode dot = memberAccess.getToken(18, 0);

                // check for #
                final boolean hasHash = memberAccess.getToken(30, 0) != null;

                // Once the caret reaches the member, its token becomes the new last segment; with
                // a hash the name gets a "#" prefix and the offset moves back one character,
                // treating the hash as sitting right before the token.
                if (member!=null && 
                    caretPosition >= member.getStart().getStartIndex()) {
                    final Token token = tokenOf(member);
                    int startIndex = token.getStartIndex();

                    result = new SimpleSegment(
                            hasHash ? "#" + token.getText() : token.getText(),
                            hasHash ? startIndex - 1 : startIndex,
                            target);
                }
                else if (member!=null &&
                         member.getAccess()!=null &&
                         caretPosition > 
                            member.getStart().getStartIndex()) {
                    final Token start = member.getAccess().getStart();
                    int startIndex = start.getStartIndex();

                    // including hash
                    result = new SimpleSegment(
                            hasHash ? "#" + start.getText() : start.getText(),
                            hasHash ? startIndex - 1 : startIndex,
                            target);
                }

                else if (caretPosition>dot.getSymbol().getStopIndex()) {
                    // With no member, or the caret before it, a caret past the dot gives an empty
                    // name at the caret: for "a." with caret 2 and the dot ending at 1, a segment
                    // "" at 2 under "a". A caret on or before the dot leaves the result null.
                    result = new SimpleSegment(
                        hasHash ? "#" : "",
                        hasHash ? caretPosition - 1 : caretPosition,
                        target);
                }
            }

            return result;
        }

    private static NameSegment fromCallRule(
        final BinaryOpContext call, 
        final int caretPosition) {

        CallSegment result = null;
        
        final NameSegment left = 
            NameSegment.fromRuleContext(
                call.getLeft(), 
                caretPosition);

        // Only a left side that is a SimpleSegment qualifies; anything else, including null, gives
        // null.
        if (left instanceof SimpleSegment) {
            final CallArgsContext args = 
                call.getRight();

            if (args!=null) {
                // The caret must be past the start of the argument list; the call segment then
                // takes the left segment's place, keeping its name, offset and parent.
                if (caretPosition>args.getStart().getStartIndex()) {
                    final String name = left.getName();
                    final int startIndex = left.getStartIndex();
                    final NameSegment up = left.getParent();

                    result = new CallSegment(name,startIndex,up,args);
                }
            }            
        }
        return result;
    }

    private static NameSegment fromIndexRule(
        final IndexAccessContext index,
        final int caretPosition 
        ) {

        IndexSegment result = null;
        
        final NameSegment target = 
            NameSegment.fromRuleContext(
                index.getTarget(), 
                caretPosition);

        if (target instanceof SimpleSegment) {
            final ParameterListContext list =  
                index.getIndex();

            if (list!=null) {
                // The caret must be past the start of the index list; the index segment then takes
                // the target's place, keeping its name, offset and parent.
                if (caretPosition>list.getStart().getStartIndex()) {
                    final String name = target.getName();
                    final int startIndex = target.getStartIndex();
                    final NameSegment up = target.getParent();

                    result = new IndexSegment(name,startIndex,up,list);
                }
            }            
        }
        return result;
    }

    private static NameSegment fromSiblingRule(
        final SiblingContext sibling, 
        final int caretPosition) {
        
        SimpleSegment result = null;

        // Joins the sibling name text with the expression's first token text and starts the result
        // one character before that token, as a root; the caret is not consulted, and null results
        // when either part is missing.
        final Token token = startTokenOf(sibling.getExpression());
        final TerminalNode node = sibling.getSiblingName();

        if (token!=null && node!=null) {
            final String s = node.getText() + token.getText();

            int startIndex = 
                token.getStartIndex()-1;

            result = new SimpleSegment(s,startIndex,null);
        }        
        
        return result;
    }
    
    private static NameSegment fromLiteralRule(
        final LiteralContext literal, 
        final int caretPosition) {
        
        // Any literal yields an empty segment at the caret with no parent.
        EmptySegment result = 
            new EmptySegment(caretPosition,null);

        return result;
    }

    /**
     * Picks the member's token in a fixed order: expression start, then the access's name, string
     * or literal token; null when none applies or the literal's first child is not a terminal.
     */
    private static Token tokenOf(
        final MemberContext member) {
        
        if (member.getExpression()!=null)
            return startTokenOf(member.getExpression());
        else if (member.getAccess()!=null) {
            if (member.getAccess().getNameNode()!=null)
                return member.getAccess().getNameNode().getSymbol();
            else if (member.getAccess().getStringNode()!=null)
                return member.getAccess().getStringNode().getSymbol();
            else if (member.getAccess().getLiteral()!=null) {
                final ParseTree child = 
                    member.getAccess().getLiteral().getChild(0);
                
                if (child instanceof TerminalNode)
                    return ((TerminalNode)child).getSymbol();
            }
        }

        return null;
    }

    private static Token startTokenOf(
        final GroupRuleContext group) {
        
        // Lets callers pass an absent expression and get null instead of a failure.
        if (group == null)
            return null;

        return group.getStart();
    }
}
