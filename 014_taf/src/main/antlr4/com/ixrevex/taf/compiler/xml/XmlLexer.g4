/*
 * XML lexer for TAF and TCF files (the grammars-v4 XMLLexer without processing instructions).
 * XmlCstToAstTransformer tells the COMMENT, CDATA, STRING and Name tokens apart by their types.
 */
lexer grammar XmlLexer;

@members {
    // A character no rule matches ends the lexing with the exception that XmlParserWrapper wraps.
    @Override
    public void recover(final LexerNoViableAltException e) {
        throw e;
    }
}

// Default mode: everything outside of a tag
COMMENT     : '<!--' .*? '-->' ;
CDATA       : '<![CDATA[' .*? ']]>' ;
// DTD declarations (<!DOCTYPE ...>, <!ENTITY ...>) are skipped
DTD         : '<!' .*? '>' -> skip ;
EntityRef   : '&' Name ';' ;
CharRef     : '&#' DIGIT+ ';'
            | '&#x' HEXDIGIT+ ';'
            ;
SEA_WS      : (' ' | '\t' | '\r'? '\n')+ ;

OPEN        : '<' -> pushMode(INSIDE) ;
XMLDeclOpen : '<?xml' S -> pushMode(INSIDE) ;

TEXT        : ~[<&]+ ;

// Everything inside of a tag
mode INSIDE;

CLOSE         : '>' -> popMode ;
SPECIAL_CLOSE : '?>' -> popMode ;
SLASH_CLOSE   : '/>' -> popMode ;
SLASH         : '/' ;
EQUALS        : '=' ;
STRING        : '"' ~[<"]* '"'
              | '\'' ~[<']* '\''
              ;
Name          : NameStartChar NameChar* ;
S             : [ \t\r\n] -> skip ;

fragment HEXDIGIT : [a-fA-F0-9] ;

fragment DIGIT : [0-9] ;

fragment NameChar
            : NameStartChar
            | '-' | '_' | '.' | DIGIT
            | '\u00B7'
            | '\u0300'..'\u036F'
            | '\u203F'..'\u2040'
            ;

fragment NameStartChar
            : [:a-zA-Z]
            | '\u2070'..'\u218F'
            | '\u2C00'..'\u2FEF'
            | '\u3001'..'\uD7FF'
            | '\uF900'..'\uFDCF'
            | '\uFDF0'..'\uFFFD'
            ;
