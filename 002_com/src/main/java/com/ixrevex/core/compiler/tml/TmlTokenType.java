/*
 * Gives each TML token kind a fixed integer number and maps numbers back to kinds. It also sorts
 * kinds into four groups: whitespace, tag open, tag close and tag name. The number is stored per
 * constant, and number() returns it. The four predicates and the static valueOf(int) all switch on
 * that number, not on the constant, so each numeric literal can appear in up to three places and
 * all of them must be changed together. valueOf(int) is the inverse of number() for all 57
 * constants and rejects any other value.
 */
package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.compiler.common.AntlrTokenType;

/**
 * Constants are numbered from -1 to 55 with no gaps. After EOF and UNKNOWN, the constants run in
 * character-code order of their names, so a new kind added in name order renumbers everything
 * after it.
 */
public enum TmlTokenType implements AntlrTokenType {
    /**
     * -1 is the token type ANTLR uses for end of input.
     */
    EOF(-1),
    /**
     * 0 is the only number here that belongs to no lexer rule.
     */
    UNKNOWN(0),
    TML_CALC_LEFT_PARENTHESIS(1),
    TML_CALC_RIGHT_PARENTHESIS(2),
    TML_COMMENT_BLOCK_END_TAG_CLOSE(3),
    TML_COMMENT_BLOCK_END_TAG_OPEN(4),
    TML_COMMENT_BLOCK_TAG_CLOSE(5),
    TML_COMMENT_BLOCK_TAG_NAME(6),
    TML_COMMENT_BLOCK_TAG_OPEN(7),
    TML_COMMENT_BLOCK_TEXT(8),
    TML_COMMENT_BLOCK_WS(9),
    TML_COMMENT_TAG_CLOSE(10),
    TML_COMMENT_TAG_NAME(11),
    TML_COMMENT_TAG_OPEN(12),
    TML_COMMENT_TEXT(13),
    TML_COMMENT_WS(14),
    TML_DECLARATION_ATTRIBUTE_NAME(15),
    TML_DECLARATION_ATTRIBUTE_NAME_VALUE_SEPARATOR(16),
    TML_DECLARATION_ATTRIBUTE_VALUE(17),
    TML_DECLARATION_CLOSE(18),
    TML_DECLARATION_OPEN(19),
    TML_DECLARATION_WS(20),
    TML_GENERIC_BLOCK_END_TAG_CLOSE(21),
    TML_GENERIC_BLOCK_END_TAG_OPEN(22),
    TML_GENERIC_TAG_ATTRIBUTE_NAME(23),
    TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR(24),
    TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR(25),
    TML_GENERIC_TAG_CLOSE(26),
    TML_GENERIC_TAG_NAME(27),
    TML_GENERIC_TAG_OPEN(28),
    TML_LITERAL_BLOCK_END_TAG_CLOSE(29),
    TML_LITERAL_BLOCK_END_TAG_OPEN(30),
    TML_LITERAL_BLOCK_TAG_CLOSE(31),
    TML_LITERAL_BLOCK_TAG_NAME(32),
    TML_LITERAL_BLOCK_TAG_OPEN(33),
    TML_LITERAL_BLOCK_TEXT(34),
    TML_LITERAL_BLOCK_WS(35),
    TML_LITERAL_TEXT(36),
    TML_LITERAL_WS(37),
    TML_METHOD_PARAMETERS_CLOSE(38),
    TML_METHOD_PARAMETERS_OPEN(39),
    TML_OUTER_TEXT(40),
    TML_OUTER_WS(41),
    TML_QUOTED_TEXT(42),
    TML_QUOTED_WS(43),
    TML_QUOTE_CLOSE(44),
    TML_QUOTE_OPEN(45),
    TML_SCOPE_SEPARATOR(46),
    TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT(47),
    TML_VARIABLE_NAME(48),
    TML_VARIABLE_SCOPE(49),
    TML_VARIABLE_SUBSCRIPT_LIST_CLOSE(50),
    TML_VARIABLE_SUBSCRIPT_LIST_OPEN(51),
    TML_VARIABLE_SUBSCRIPT_SEPARATOR(52),
    TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS(53),
    TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT(54),
    TML_VAR_SHORTCUT_OPEN(55),
    ;

    /**
     * Returns true for nine kinds, matched by number, and false for all others. The attribute
     * separator (25) is in this group, so separators between tag attributes are classed as
     * whitespace here.
     */
    public boolean isWhitespace() {
        switch (number()) {
            case 9: // TML_COMMENT_BLOCK_WS
            case 14: // TML_COMMENT_WS
            case 20: // TML_DECLARATION_WS
            case 25: // TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR
            case 35: // TML_LITERAL_BLOCK_WS
            case 37: // TML_LITERAL_WS
            case 41: // TML_OUTER_WS
            case 43: // TML_QUOTED_WS
            case 53: // TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS
                return true;

            default:
                return false;
        }
    }

    /**
     * Covers the opening delimiters of comment, generic and literal tags, plus their block end
     * tags, seven kinds in all. TML_DECLARATION_OPEN, TML_QUOTE_OPEN and the other open kinds are
     * not tag opens and return false.
     */
    public boolean isTagOpen() {
        switch (number()) {
            case 4: // TML_COMMENT_BLOCK_END_TAG_OPEN
            case 7: // TML_COMMENT_BLOCK_TAG_OPEN
            case 12: // TML_COMMENT_TAG_OPEN
            case 22: // TML_GENERIC_BLOCK_END_TAG_OPEN
            case 28: // TML_GENERIC_TAG_OPEN
            case 30: // TML_LITERAL_BLOCK_END_TAG_OPEN
            case 33: // TML_LITERAL_BLOCK_TAG_OPEN
                return true;

            default:
                return false;
        }
    }

    /**
     * Mirrors isTagOpen: each close kind pairs with one open kind. The pairs are 3 with 4, 5 with
     * 7, 10 with 12, 21 with 22, 26 with 28, 29 with 30, and 31 with 33. Adding a tag kind to one
     * method without the other breaks that pairing.
     */
    public boolean isTagClose() {
        switch (number()) {
            case 3: // TML_COMMENT_BLOCK_END_TAG_CLOSE
            case 5: // TML_COMMENT_BLOCK_TAG_CLOSE
            case 10: // TML_COMMENT_TAG_CLOSE
            case 21: // TML_GENERIC_BLOCK_END_TAG_CLOSE
            case 26: // TML_GENERIC_TAG_CLOSE
            case 29: // TML_LITERAL_BLOCK_END_TAG_CLOSE
            case 31: // TML_LITERAL_BLOCK_TAG_CLOSE
                return true;

            default:
                return false;
        }
    }

    /**
     * Only four kinds name a tag. No constant names a block end tag, so tokens inside an end tag
     * never satisfy this test.
     */
    public boolean isTagName() {
        switch (number()) {
            case 6: // TML_COMMENT_BLOCK_TAG_NAME
            case 11: // TML_COMMENT_TAG_NAME
            case 27: // TML_GENERIC_TAG_NAME
            case 32: // TML_LITERAL_BLOCK_TAG_NAME
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns the value given at construction; for example, TML_OUTER_TEXT gives 40.
     */
    @Override
    public int number() {
        return number;
    }

    /**
     * Reverse of number() and an overload of the implicit valueOf(String). For example,
     * valueOf(41) returns TML_OUTER_WS, while valueOf(56) or valueOf(-2) throws. Every case label
     * must equal the constructor argument of the constant it returns.
     */
    public static TmlTokenType valueOf(int number) {
        switch (number) {
            case -1:
                return EOF;
            case 0:
                return UNKNOWN;
            case 1:
                return TML_CALC_LEFT_PARENTHESIS;
            case 2:
                return TML_CALC_RIGHT_PARENTHESIS;
            case 3:
                return TML_COMMENT_BLOCK_END_TAG_CLOSE;
            case 4:
                return TML_COMMENT_BLOCK_END_TAG_OPEN;
            case 5:
                return TML_COMMENT_BLOCK_TAG_CLOSE;
            case 6:
                return TML_COMMENT_BLOCK_TAG_NAME;
            case 7:
                return TML_COMMENT_BLOCK_TAG_OPEN;
            case 8:
                return TML_COMMENT_BLOCK_TEXT;
            case 9:
                return TML_COMMENT_BLOCK_WS;
            case 10:
                return TML_COMMENT_TAG_CLOSE;
            case 11:
                return TML_COMMENT_TAG_NAME;
            case 12:
                return TML_COMMENT_TAG_OPEN;
            case 13:
                return TML_COMMENT_TEXT;
            case 14:
                return TML_COMMENT_WS;
            case 15:
                return TML_DECLARATION_ATTRIBUTE_NAME;
            case 16:
                return TML_DECLARATION_ATTRIBUTE_NAME_VALUE_SEPARATOR;
            case 17:
                return TML_DECLARATION_ATTRIBUTE_VALUE;
            case 18:
                return TML_DECLARATION_CLOSE;
            case 19:
                return TML_DECLARATION_OPEN;
            case 20:
                return TML_DECLARATION_WS;
            case 21:
                return TML_GENERIC_BLOCK_END_TAG_CLOSE;
            case 22:
                return TML_GENERIC_BLOCK_END_TAG_OPEN;
            case 23:
                return TML_GENERIC_TAG_ATTRIBUTE_NAME;
            case 24:
                return TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR;
            case 25:
                return TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR;
            case 26:
                return TML_GENERIC_TAG_CLOSE;
            case 27:
                return TML_GENERIC_TAG_NAME;
            case 28:
                return TML_GENERIC_TAG_OPEN;
            case 29:
                return TML_LITERAL_BLOCK_END_TAG_CLOSE;
            case 30:
                return TML_LITERAL_BLOCK_END_TAG_OPEN;
            case 31:
                return TML_LITERAL_BLOCK_TAG_CLOSE;
            case 32:
                return TML_LITERAL_BLOCK_TAG_NAME;
            case 33:
                return TML_LITERAL_BLOCK_TAG_OPEN;
            case 34:
                return TML_LITERAL_BLOCK_TEXT;
            case 35:
                return TML_LITERAL_BLOCK_WS;
            case 36:
                return TML_LITERAL_TEXT;
            case 37:
                return TML_LITERAL_WS;
            case 38:
                return TML_METHOD_PARAMETERS_CLOSE;
            case 39:
                return TML_METHOD_PARAMETERS_OPEN;
            case 40:
                return TML_OUTER_TEXT;
            case 41:
                return TML_OUTER_WS;
            case 42:
                return TML_QUOTED_TEXT;
            case 43:
                return TML_QUOTED_WS;
            case 44:
                return TML_QUOTE_CLOSE;
            case 45:
                return TML_QUOTE_OPEN;
            case 46:
                return TML_SCOPE_SEPARATOR;
            case 47:
                return TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT;
            case 48:
                return TML_VARIABLE_NAME;
            case 49:
                return TML_VARIABLE_SCOPE;
            case 50:
                return TML_VARIABLE_SUBSCRIPT_LIST_CLOSE;
            case 51:
                return TML_VARIABLE_SUBSCRIPT_LIST_OPEN;
            case 52:
                return TML_VARIABLE_SUBSCRIPT_SEPARATOR;
            case 53:
                return TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS;
            case 54:
                return TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT;
            case 55:
                return TML_VAR_SHORTCUT_OPEN;
            default:
                // The exception message is just the rejected number, such as "56".
                throw new IllegalArgumentException("" + number);
        }
    }

    /**
     * Set once per constant and never changed; each number is used by exactly one constant.
     */
    private final int number;

    TmlTokenType(int number) {
        this.number = number;
    }
}
