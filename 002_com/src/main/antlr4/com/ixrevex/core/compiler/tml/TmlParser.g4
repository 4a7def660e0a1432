/*
 * TML grammar. The tokens come from the hand-written TmlLexer, whose TmlTokenType numbers are the
 * order of the tokens block below (1..55). The child layouts are the ones TmlCstToAstTransformer
 * reads by index; "tag | varShortcut | genericBlockEndTag" may stand wherever the lexer can open a
 * tag, a variable shortcut or a block end tag.
 */
parser grammar TmlParser;

options { contextSuperClass = com.ixrevex.core.compiler.common.AntlrParserRuleContext; }

tokens {
    TML_CALC_LEFT_PARENTHESIS, TML_CALC_RIGHT_PARENTHESIS,
    TML_COMMENT_BLOCK_END_TAG_CLOSE, TML_COMMENT_BLOCK_END_TAG_OPEN, TML_COMMENT_BLOCK_TAG_CLOSE,
    TML_COMMENT_BLOCK_TAG_NAME, TML_COMMENT_BLOCK_TAG_OPEN, TML_COMMENT_BLOCK_TEXT, TML_COMMENT_BLOCK_WS,
    TML_COMMENT_TAG_CLOSE, TML_COMMENT_TAG_NAME, TML_COMMENT_TAG_OPEN, TML_COMMENT_TEXT, TML_COMMENT_WS,
    TML_DECLARATION_ATTRIBUTE_NAME, TML_DECLARATION_ATTRIBUTE_NAME_VALUE_SEPARATOR,
    TML_DECLARATION_ATTRIBUTE_VALUE, TML_DECLARATION_CLOSE, TML_DECLARATION_OPEN, TML_DECLARATION_WS,
    TML_GENERIC_BLOCK_END_TAG_CLOSE, TML_GENERIC_BLOCK_END_TAG_OPEN, TML_GENERIC_TAG_ATTRIBUTE_NAME,
    TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR, TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR,
    TML_GENERIC_TAG_CLOSE, TML_GENERIC_TAG_NAME, TML_GENERIC_TAG_OPEN,
    TML_LITERAL_BLOCK_END_TAG_CLOSE, TML_LITERAL_BLOCK_END_TAG_OPEN, TML_LITERAL_BLOCK_TAG_CLOSE,
    TML_LITERAL_BLOCK_TAG_NAME, TML_LITERAL_BLOCK_TAG_OPEN, TML_LITERAL_BLOCK_TEXT, TML_LITERAL_BLOCK_WS,
    TML_LITERAL_TEXT, TML_LITERAL_WS, TML_METHOD_PARAMETERS_CLOSE, TML_METHOD_PARAMETERS_OPEN,
    TML_OUTER_TEXT, TML_OUTER_WS, TML_QUOTED_TEXT, TML_QUOTED_WS, TML_QUOTE_CLOSE, TML_QUOTE_OPEN,
    TML_SCOPE_SEPARATOR, TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT, TML_VARIABLE_NAME, TML_VARIABLE_SCOPE,
    TML_VARIABLE_SUBSCRIPT_LIST_CLOSE, TML_VARIABLE_SUBSCRIPT_LIST_OPEN, TML_VARIABLE_SUBSCRIPT_SEPARATOR,
    TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS, TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT, TML_VAR_SHORTCUT_OPEN
}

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

// 2 or 3 children.
document : tmlDeclaration? tml EOF ;

tml : (TML_OUTER_TEXT | TML_OUTER_WS | tag | varShortcut | genericBlockEndTag)* ;

tag : genericTag | commentTag | commentBlock | literalBlock ;

// 4 or 5 children: name at 1, attributes at 2.
genericTag
    : TML_GENERIC_TAG_OPEN TML_GENERIC_TAG_NAME genericTagAttributes? genericTagAttributeSeparatorsOptional
      TML_GENERIC_TAG_CLOSE
    ;

// Attributes at odd indices.
genericTagAttributes : (genericTagAttributeSeparatorsRequired genericTagAttribute)+ ;

genericTagAttributeSeparatorsOptional : TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR* ;

genericTagAttributeSeparatorsRequired : TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR+ ;

genericTagAttribute
    : TML_GENERIC_TAG_ATTRIBUTE_NAME TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR genericTagAttributeValue # GenericTagAttributeNameEqualsValue
    | TML_GENERIC_TAG_ATTRIBUTE_NAME TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR                          # GenericTagAttributeNameEquals
    | TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR genericTagAttributeValue                                 # GenericTagAttributeEqualsValue
    | TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR                                                          # GenericTagAttributeEquals
    | genericTagAttributeValue                                                                                # GenericTagAttributeValueOnly
    ;

// Where the token sequences of two kinds of value are the same, the first alternative wins: a
// fully quoted calc value is its quoted text.
genericTagAttributeValue
    : quotedTagAttributeValue
    | literalTagAttributeValue
    | methodTagAttributeValue
    | unquotedTagAttributeValue
    | calcTagAttributeValue
    | variable
    ;

quotedTagAttributeValue : TML_QUOTE_OPEN (quotedTagAttributeValueBlock | variable)? TML_QUOTE_CLOSE ;

quotedTagAttributeValueBlock : quotedTagAttributeValueBlockChild+ ;

quotedTagAttributeValueBlockChild
    : TML_QUOTED_TEXT | TML_QUOTED_WS | TML_VARIABLE_SCOPE | tag | varShortcut | genericBlockEndTag
    ;

unquotedTagAttributeValue : unquotedTagAttributeValueBlockChild+ ;

unquotedTagAttributeValueBlockChild
    : TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT | TML_VARIABLE_SCOPE | tag | varShortcut | genericBlockEndTag
    ;

// Quotes and parentheses are kept as text.
calcTagAttributeValue
    : ( TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT | TML_CALC_LEFT_PARENTHESIS | TML_CALC_RIGHT_PARENTHESIS
      | TML_QUOTE_OPEN | TML_QUOTE_CLOSE | TML_QUOTED_TEXT | TML_QUOTED_WS
      | tag | varShortcut | genericBlockEndTag
      )+
    ;

literalTagAttributeValue : literalTagAttributeValueQuoted | literalTagAttributeValueUnquoted ;

literalTagAttributeValueQuoted : TML_QUOTE_OPEN literalTagAttributeValueQuotedBlock? TML_QUOTE_CLOSE ;

literalTagAttributeValueQuotedBlock : (TML_LITERAL_TEXT | TML_LITERAL_WS)+ ;

literalTagAttributeValueUnquoted : TML_LITERAL_TEXT ;

// 3 children (no parameters) or 4: name at 0, parameters at 2.
methodTagAttributeValue
    : methodName TML_METHOD_PARAMETERS_OPEN methodParametersBlock? TML_METHOD_PARAMETERS_CLOSE
    ;

methodName : TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT | tag | varShortcut ;

methodParametersBlock : methodParametersBlockChild+ ;

methodParametersBlockChild : TML_QUOTED_TEXT | TML_QUOTED_WS | tag | varShortcut | genericBlockEndTag ;

commentTag
    : TML_COMMENT_TAG_OPEN TML_COMMENT_TAG_NAME (TML_COMMENT_TEXT | TML_COMMENT_WS)* TML_COMMENT_TAG_CLOSE
    ;

commentBlock
    : TML_COMMENT_BLOCK_TAG_OPEN TML_COMMENT_BLOCK_TAG_NAME TML_COMMENT_BLOCK_TAG_CLOSE commentBlockBody
      TML_COMMENT_BLOCK_END_TAG_OPEN TML_COMMENT_BLOCK_TAG_NAME TML_COMMENT_BLOCK_END_TAG_CLOSE
    ;

commentBlockBody : (TML_COMMENT_BLOCK_TEXT | TML_COMMENT_BLOCK_WS)* ;

// Body at 3.
literalBlock
    : TML_LITERAL_BLOCK_TAG_OPEN TML_LITERAL_BLOCK_TAG_NAME TML_LITERAL_BLOCK_TAG_CLOSE literalBlockBody
      TML_LITERAL_BLOCK_END_TAG_OPEN TML_LITERAL_BLOCK_TAG_NAME TML_LITERAL_BLOCK_END_TAG_CLOSE
    ;

literalBlockBody : (TML_LITERAL_BLOCK_TEXT | TML_LITERAL_BLOCK_WS)* ;

// Name at 1.
genericBlockEndTag : TML_GENERIC_BLOCK_END_TAG_OPEN TML_GENERIC_TAG_NAME TML_GENERIC_BLOCK_END_TAG_CLOSE ;

// "@@" at 0, variable at 1.
varShortcut : TML_VAR_SHORTCUT_OPEN variable ;

// 1 to 4 children: name, name lists, scope $ name, scope $ name lists.
variable : (variableScope TML_SCOPE_SEPARATOR)? TML_VARIABLE_NAME variableSubscriptListList? ;

variableScope : TML_VARIABLE_SCOPE ;

variableSubscriptListList : variableSubscriptList+ ;

// Subscripts at 2, 6, 10, ...
variableSubscriptList
    : TML_VARIABLE_SUBSCRIPT_LIST_OPEN
      variableSubscriptLeadingTrailingWhitespace variableSubscript variableSubscriptLeadingTrailingWhitespace
      ( TML_VARIABLE_SUBSCRIPT_SEPARATOR
        variableSubscriptLeadingTrailingWhitespace variableSubscript variableSubscriptLeadingTrailingWhitespace
      )*
      TML_VARIABLE_SUBSCRIPT_LIST_CLOSE
    ;

variableSubscriptLeadingTrailingWhitespace : TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS* ;

variableSubscript : variableSubscriptValue ;

variableSubscriptValue : quotedVariableSubscriptValue | unquotedVariableSubscriptValue ;

quotedVariableSubscriptValue : TML_QUOTE_OPEN quotedVariableSubscriptValueBlock? TML_QUOTE_CLOSE ;

quotedVariableSubscriptValueBlock : quotedVariableSubscriptValueBlockChild+ ;

quotedVariableSubscriptValueBlockChild : TML_QUOTED_TEXT | TML_QUOTED_WS | tag | varShortcut | genericBlockEndTag ;

unquotedVariableSubscriptValue
    : unquotedVariableSubscriptValueBlockChild
      (TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS* unquotedVariableSubscriptValueBlockChild)*
    ;

unquotedVariableSubscriptValueBlockChild
    : TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT | tag | varShortcut | genericBlockEndTag
    ;

// 3 or 4 children: attributes at 1.
tmlDeclaration
    : TML_DECLARATION_OPEN tmlDeclarationAttributes? tmlDeclarationWsOptional TML_DECLARATION_CLOSE
    ;

// Attributes at odd indices; name at 0, value at 3.
tmlDeclarationAttributes : (tmlDeclarationWsRequired tmlDeclarationAttribute)+ ;

tmlDeclarationAttribute
    : TML_DECLARATION_ATTRIBUTE_NAME TML_DECLARATION_ATTRIBUTE_NAME_VALUE_SEPARATOR
      TML_QUOTE_OPEN TML_DECLARATION_ATTRIBUTE_VALUE TML_QUOTE_CLOSE
    ;

tmlDeclarationWsOptional : TML_DECLARATION_WS* ;

tmlDeclarationWsRequired : TML_DECLARATION_WS+ ;
