/*
 * Call grammar: "name" or "name(parameter, parameter, ...)". The child layouts are the ones
 * CallCstToAstTransformer reads by index.
 */
grammar Call;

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

// The call is child 1.
document : optionalWhitespace call optionalWhitespace EOF ;

// 1 child, or 5 with the parameters at 3.
call : identifier | identifier optionalWhitespace LPAREN parameters RPAREN ;

identifier : TEXT ;

optionalWhitespace : WS* ;

// 0 children stand for a missing parameter.
parameter : (quotedString | unquotedString)? ;

// Parameters at 1, 5, 9, ...
parameters : optionalWhitespace parameter optionalWhitespace (COMMA optionalWhitespace parameter optionalWhitespace)* ;

unquotedString : unquotedStringAtom (WS unquotedStringAtom)* ;

unquotedStringAtom : TEXT ;

quotedString : SQ (~SQ)* SQ | DQ (~DQ)* DQ ;

LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
SQ : '\'' ;
DQ : '"' ;
WS : [ \t\r\n]+ ;
TEXT : ~[(),'" \t\r\n]+ ;
