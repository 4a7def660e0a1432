/*
 * Variable grammar: "name", "scope$name", each optionally followed by subscript lists such as
 * "[1, 'a'][2]". The child layouts are the ones VariableCstToAstTransformer reads by index.
 */
grammar Variable;

options { contextSuperClass = com.ixrevex.core.compiler.common.AntlrParserRuleContext; }

@parser::members {
    // A token conjured by single-token insertion gets a token index from the project's token
    // factories, so Parser.match() leaves it out of the tree and the error goes unseen. Without
    // insertion the rule keeps the InputMismatchException, which AntlrCstToAstTransformer turns
    // into a CompilerException.
    {
        _errHandler = new DefaultErrorStrategy() {
            @Override
            protected boolean singleTokenInsertion(final Parser recognizer) { return false; }
        };
    }
}

// The variable is child 0.
document : variable EOF ;

identifier : IDENT ;

optionalWhitespace : WS* ;

quotedSubscriptValue : quotedString ;

unquotedSubscriptValue : (IDENT | DOLLAR)+ (WS (IDENT | DOLLAR)+)* ;

// 1 to 4 children: name, name lists, scope $ name, scope $ name lists.
variable : identifier subscriptListList? | identifier DOLLAR identifier subscriptListList? ;

subscript : quotedSubscriptValue | unquotedSubscriptValue ;

// Subscripts at 2, 6, 10, ...
subscriptList : LBRACKET optionalWhitespace subscript optionalWhitespace (COMMA optionalWhitespace subscript optionalWhitespace)* RBRACKET ;

subscriptListList : subscriptList+ ;

quotedString : SQ (~SQ)* SQ | DQ (~DQ)* DQ ;

DOLLAR : '$' ;
LBRACKET : '[' ;
RBRACKET : ']' ;
COMMA : ',' ;
SQ : '\'' ;
DQ : '"' ;
WS : [ \t\r\n]+ ;
IDENT : ~[$[\],'" \t\r\n]+ ;
