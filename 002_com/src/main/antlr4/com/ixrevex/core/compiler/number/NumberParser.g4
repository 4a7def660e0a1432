/*
 * Number grammar. The tokens come from the hand-written NumberLexer, whose NumberTokenType
 * numbers are the order of the tokens block below (1..8). Every rule's text must turn into a
 * string that java.math.BigDecimal accepts (see NumberCstToAstTransformer).
 */
parser grammar NumberParser;

options { contextSuperClass = com.ixrevex.core.compiler.common.AntlrParserRuleContext; }

tokens { CURRENCY_CHAR, DECIMAL_CHAR, DIGIT, E, MINUS, PLUS, THOUSANDS_CHAR, WS }

@members {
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

// The number is the second child from the end; trailing whitespace belongs to the number itself.
number : WS? (currencyNumber | realNumber) EOF ;

currencyNumber
    : (sign WS?)? CURRENCY_CHAR WS? significand exponent? WS?
    | CURRENCY_CHAR WS? sign WS? significand exponent? WS?
    | realNumber CURRENCY_CHAR WS?
    ;

realNumber : sign? WS? significand exponent? WS? ;

sign : PLUS | MINUS ;

significand : unsignedInteger (DECIMAL_CHAR DIGIT*)? | DECIMAL_CHAR DIGIT+ ;

exponent : E sign? DIGIT+ ;

unsignedInteger : groupedUnsignedInteger | ungroupedUnsignedInteger ;

groupedUnsignedInteger : DIGIT DIGIT? DIGIT? (THOUSANDS_CHAR DIGIT DIGIT DIGIT)+ ;

ungroupedUnsignedInteger : DIGIT+ ;
