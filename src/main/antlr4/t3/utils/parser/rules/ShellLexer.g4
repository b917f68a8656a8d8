// Tokens of the shell's JavaScript-like expressions.
lexer grammar ShellLexer;

// ShellTokens.tokens (src/main/antlr4/imports) fixes the token numbers that NameSegment reads:
// Dot 18, Hash 30, Identifier 131 and WhiteSpaces 133. The other tokens are numbered after them.
options { tokenVocab = ShellTokens; }

OpenBracket : '[';
CloseBracket : ']';
OpenParen : '(';
CloseParen : ')';
OpenBrace : '{';
CloseBrace : '}';
SemiColon : ';';
Comma : ',';
Colon : ':';
Dot : '.';
Hash : '#';

NullLiteral : 'null';
BooleanLiteral : 'true' | 'false';
NumericLiteral : '-'? [0-9]+ ('.' [0-9]+)? ([eE] [+-]? [0-9]+)?;
StringLiteral
    : '"' (~["\\\r\n] | '\\' .)* '"'
    | '\'' (~['\\\r\n] | '\\' .)* '\''
    ;

Identifier : [\p{L}$_] [\p{L}\p{Nd}$_]*;

WhiteSpaces : [ \t\r\n\u000B\u000C\u00A0]+ -> channel(HIDDEN);
LineComment : '//' ~[\r\n]* -> channel(HIDDEN);

// Anything else (operators and the like) still makes a token, so every text can be tokenized.
UnexpectedCharacter : .;
