/*
 * XML parser for TAF and TCF files (the grammars-v4 XMLParser without processing instructions).
 * The rule names are fixed by the hand-written XmlParserVisitor and XmlParserBaseVisitor.
 */
parser grammar XmlParser;

options { tokenVocab = XmlLexer; }

@members {
    {
        // Syntax errors, and lexer errors passing through a rule, end the parse with the exception
        // that XmlParserWrapper wraps, instead of being recovered from silently.
        setErrorHandler(new DefaultErrorStrategy() {
            @Override
            public void reportError(final Parser recognizer, final RecognitionException e) {
                throw e;
            }

            @Override
            public Token recoverInline(final Parser recognizer) {
                throw new InputMismatchException(recognizer);
            }

            @Override
            public void sync(final Parser recognizer) {
            }
        });
    }
}

document  : prolog? misc* element misc* EOF ;

prolog    : XMLDeclOpen attribute* SPECIAL_CLOSE ;

content   : chardata? ((element | reference | CDATA | COMMENT) chardata?)* ;

element   : OPEN Name attribute* CLOSE content OPEN SLASH Name CLOSE
          | OPEN Name attribute* SLASH_CLOSE
          ;

reference : EntityRef | CharRef ;

attribute : Name EQUALS STRING ;

chardata  : TEXT | SEA_WS ;

misc      : COMMENT | SEA_WS ;
