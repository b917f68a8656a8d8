package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

import t3.utils.parser.rules.ShellParser.AccessContext;
import t3.utils.parser.rules.ShellParser.CallArgsContext;
import t3.utils.parser.rules.ShellParser.GroupRuleContext;
import t3.utils.parser.rules.ShellParser.LiteralContext;
import t3.utils.parser.rules.ShellParser.MemberContext;
import t3.utils.parser.rules.ShellParser.ParameterListContext;
import t3.utils.parser.rules.ShellParser.SingleExpressionContext;

/**
 * Base of every context of the shell grammar: named accessors for the parts of a rule, each the
 * first child of its kind, or null when the rule has none.
 */
public class ShellRuleContext extends ParserRuleContext {

    public ShellRuleContext() {
    }

    /**
     * This is the constructor the generated parser uses when it enters a rule.
     */
    public ShellRuleContext(ParserRuleContext parent, int invokingStateNumber) {
        super(parent, invokingStateNumber);
    }

    /** The name inside a member, an identifier or a hashtag. */
    public GroupRuleContext getExpression() {
        // Every accessor takes index 0, the first matching child, and returns null when the rule
        // has none.
        return getRuleContext(GroupRuleContext.class, 0);
    }

    /** The expression a member access, an index access or a call applies to. */
    public SingleExpressionContext getTarget() {
        return getRuleContext(SingleExpressionContext.class, 0);
    }

    /**
     * This is the same child as getTarget, under the name used for the left side.
     */
    public SingleExpressionContext getLeft() {
        return getTarget();
    }

    public MemberContext getMember() {
        return getRuleContext(MemberContext.class, 0);
    }

    public CallArgsContext getRight() {
        return getRuleContext(CallArgsContext.class, 0);
    }

    public ParameterListContext getIndex() {
        return getRuleContext(ParameterListContext.class, 0);
    }

    public AccessContext getAccess() {
        return getRuleContext(AccessContext.class, 0);
    }

    public TerminalNode getNameNode() {
        // This returns null when the rule holds no Identifier token.
        return getToken(ShellParser.Identifier, 0);
    }

    public TerminalNode getStringNode() {
        return getToken(ShellParser.StringLiteral, 0);
    }

    public LiteralContext getLiteral() {
        return getRuleContext(LiteralContext.class, 0);
    }

    /** The hash of a hashtag term such as #today. */
    public TerminalNode getSiblingName() {
        // This returns null unless the rule holds a Hash token.
        return getToken(ShellParser.Hash, 0);
    }
}
