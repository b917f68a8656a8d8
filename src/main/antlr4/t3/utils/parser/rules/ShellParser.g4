// Shell expressions, with just the rules that completion (t3.utils.completion.NameSegment) reads.
parser grammar ShellParser;

options {
    tokenVocab = ShellLexer;
    // Gives every context the accessors NameSegment calls (getTarget(), getMember(), ...).
    contextSuperClass = ShellRuleContext;
}

program
    : expression? (SemiColon expression?)* EOF
    ;

expression
    : singleExpression (Comma singleExpression)*
    ;

singleExpression
    : singleExpression Dot Hash? member?                                   # MemberAccess
    | singleExpression OpenBracket parameterList CloseBracket             # IndexAccess
    | singleExpression callArgs                                           # BinaryOp
    | Hash groupRule                                                      # Sibling
    | OpenParen expression CloseParen                                     # Parenthesized
    | OpenBrace (property (Comma property)* Comma?)? CloseBrace           # Group
    | OpenBracket parameterList? CloseBracket                             # ArrayLiteral
    | literal                                                             # LiteralExpression
    | groupRule                                                           # IdentifierRule
    ;

// A plain name.
groupRule
    : Identifier
    ;

member
    : groupRule
    | access
    ;

access
    : StringLiteral
    | literal
    ;

callArgs
    : OpenParen parameterList? CloseParen
    ;

parameterList
    : singleExpression (Comma singleExpression)* Comma?
    ;

property
    : (Identifier | StringLiteral | NumericLiteral) Colon singleExpression
    ;

literal
    : NullLiteral
    | BooleanLiteral
    | NumericLiteral
    | StringLiteral
    ;
