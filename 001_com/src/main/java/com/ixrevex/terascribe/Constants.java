/*
 * Holds the lookup tables and enums that translate between short four-letter operator codes and
 * their display forms for data-source, 'if', join and conjunction operators. Each pair of parallel
 * arrays is read through getMatchString, which finds a string in one array and returns the entry
 * at the same index in the other. The public get...Descript and get...Text wrappers pick the
 * direction of the lookup and return the input unchanged when nothing matches. The two operator
 * enums hold the same pairs per constant and resolve either form back to a constant, falling back
 * to a default instead of failing.
 */
package com.ixrevex.terascribe;

/****
 * Definition file to hold constants and enums.
 * 
 * 
 * 定义公用常量和枚举值.
 * 
 *
 */
public final class Constants {
    
    public static enum ConjunctionOperator {
        And("and", "and "), 
        Or("or", "or  "), 
        None("", "");
        
        /**
         * Matching ignores case and falls back to None, so a null or unknown string gives None
         * rather than an exception.
         */
        public static ConjunctionOperator valueOfFullString(final String strRep) {
            ConjunctionOperator[] all = ConjunctionOperator.values();
            for (ConjunctionOperator element : all) {
                if (element.getFullString().equalsIgnoreCase(strRep)) {
                    return element;
                }
            }
            return None;
        }

        /**
         * Compares against the padded form, so "and " or "AND " resolve to And.
         */
        public static ConjunctionOperator valueOfStringRep(final String strRep) {
            ConjunctionOperator[] all = ConjunctionOperator.values();
            for (ConjunctionOperator element : all) {
                if (element.getStringRep().equalsIgnoreCase(strRep)) {
                    return element;
                }
            }
            return None;
        }

        private final String fullString;

        private final String stringRep;

        ConjunctionOperator(final String fullString, final String stringRep) {
            this.fullString = fullString;
            this.stringRep = stringRep;
        }

        public String getFullString() {
            return fullString;
        }

        public String getStringRep() {
            return stringRep;
        }
        
        @Override
        public String toString() {
            return getFullString();
        }
    }
    
    /**
     * Operators of 'if' expressions.
     */
    public static enum IfOperator {
        /**
         * Constants are declared in the same order as IfOperDescript and IfOperText, so a
         * constant's ordinal is also its index in those arrays.
         */
        Equal("=", "iseq"), 
        NotEqual("!=", "isnt"), 
        Empty("Is Empty", "iemp"), 
        NotEmpty("Is Not Empty", "nemp"), 
        True("Is True", "itru"), 
        False("Is False", "ifls"), 
        Less("<", "lthn"), 
        Greater(">", "gthn"), 
        LessOrEqual("<=", "lteq"), 
        GreaterOrEqual(">=", "gteq");

        public static IfOperator valueOfFullString(final String strRep) {
            IfOperator[] all = IfOperator.values();
            for (IfOperator element : all) {
                if (element.getFullString().equalsIgnoreCase(strRep)) {
                    return element;
                }
            }
            // An unknown string silently becomes Equal, the first constant, rather than null.
            return all[0];
        }

        public static IfOperator valueOfStringRep(final String strRep) {
            IfOperator[] all = IfOperator.values();
            for (IfOperator element : all) {
                if (element.getStringRep().equalsIgnoreCase(strRep)) {
                    return element;
                }
            }
            return all[0];
        }

        private final String fullString;

        private final String stringRep;

        IfOperator(final String fullString, final String stringRep) {
            this.fullString = fullString;
            this.stringRep = stringRep;
        }

        /**
         * 返回表达式字符串.<br/>
         * 例如: iseq 为 =; 注意在脚本中会需要isempty等,这又应该返回!len等.
         * 
         * @return 返回表达式字符串
         */
        public String getExpressionString() {
            // The four unary tests map to function-style expressions, while the comparison
            // operators pass their symbol through; for example, LessOrEqual yields "<=" and False
            // yields "!ISTRUE".
            switch (this) {
            case Empty:
                return "!LEN";
            case NotEmpty:
                return "LEN";
            case True:
                return "ISTRUE";
            case False:
                return "!ISTRUE";
            default:
                return this.getFullString();
            }
        }

        public String getFullString() {
            return fullString;
        }

        public String getStringRep() {
            return stringRep;
        }

        /**
         * @return if left only operator true.else false.
         */
        public boolean isLeftOnlyOperator() {
            // These are the same four operators that getExpressionString maps to functions; they
            // test only the left operand, so callers need no right-hand value for them.
            switch (this) {
            case Empty:
            case NotEmpty:
            case True:
            case False:
                return true;
            default:
                return false;
            }
        }
        
        @Override
        public String toString() {
            return this.getFullString();
        }
    }
    
    public static enum ResultVarType {
        DOM, 
        Array;
    }
    
    public static String getConjunctionDescript(final String oper) {
        // Maps the padded text to its description, e.g. "or  " gives "or"; any other input,
        // including "or" itself, is returned as given.
        String rst = Constants.getMatchString(oper, Constants.ConjunctionText, Constants.ConjunctionDescript);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    public static String getConjunctionText(final String oper) {
        // The reverse direction, e.g. "and" gives "and ", matching the stringRep of
        // ConjunctionOperator.And.
        String rst = Constants.getMatchString(oper, Constants.ConjunctionDescript, Constants.ConjunctionText);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    public static String getDSOperatorDescript(final String oper) {
        // Example: "swth" is at index 7 of DSOperText, so the result is "Begins with"; an unknown
        // code is returned as given.
        String rst = Constants.getMatchString(oper, Constants.DSOperText, Constants.DSOperDescript);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    public static String getDSOperatorText(final String oper) {
        String rst = Constants.getMatchString(oper, Constants.DSOperDescript, Constants.DSOperText);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    public static String getIfOperatorDescript(final String oper) {
        // Example: "nemp" sits at index 3 of IfOperText, so the result is "Is Not Empty".
        String rst = Constants.getMatchString(oper, Constants.IfOperText, Constants.IfOperDescript);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    public static String getIfOperatorText(final String oper) {
        String rst = Constants.getMatchString(oper, Constants.IfOperDescript, Constants.IfOperText);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    public static String getJoinOperatorDescript(final String oper) {
        // Example: "LeftOuter" at index 1 gives "*=(Left Outer)"; matching is case sensitive, so
        // "leftouter" is returned unchanged.
        String rst = Constants.getMatchString(oper, Constants.JoinOperText, Constants.JoinOperDescript);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    public static String getJoinOperatorText(final String oper) {
        String rst = Constants.getMatchString(oper, Constants.JoinOperDescript, Constants.JoinOperText);
        if (rst == null) {
            return oper;
        }
        return rst;
    }

    /**
     * @param text
     *            The text to check
     * @param source
     *            The text list to check against
     * @param destination
     *            The list to return the same index from
     * @return The matching text, if any, else <code>null</code>
     */
    private static String getMatchString(final String text, final String[] source, final String[] destination) {
        // A null argument yields null, which the public wrappers turn into returning the input
        // text itself.
        if (source == null || destination == null || text == null) {
            return null;
        }

        // Arrays of unequal length are refused outright, so a table edited on one side only makes
        // every lookup on it return null instead of a wrong pairing.
        if (source.length != destination.length) {
            return null;
        }

        // The scan returns the first exact, case-sensitive match, so a duplicate entry later in
        // the source array is never reached.
        for (int i = 0; i < source.length; i++) {
            String check = source[i];
            if (check.equals(text)) {
                return destination[i];
            }
        }

        return null;
    }

    /**
     * Parallel to DSOperDescript: both hold 13 entries and index i of one pairs with index i of
     * the other, so entries must be added or removed at the same position in both.
     */
    public static final String[] DSOperText = { "iseq", "isnt", "lthn", "gthn", "lteq", "gteq", "cont", "swth", "ewth",
            "isin", "ntin", "inul", "nnul" };
    public static final String[] DSOperDescript = { "=", "!=", "<", ">", "<=", ">=", "Contains", "Begins with",
            "Ends with", "Is In", "Not In", "Is Null", "Is Not Null" };

    /* Text and description of 'if' operators in expressions. */
    public static final String[] IfOperDescript = { "=", "!=", "Is Empty", "Is Not Empty", "Is True", "Is False", "<",
            ">", "<=", ">=" };
    /**
     * Parallel to IfOperDescript and in the same order as the IfOperator constants, so changes
     * must keep all three aligned.
     */
    public static final String[] IfOperText = { "iseq", "isnt", "iemp", "nemp", "itru", "ifls", "lthn", "gthn", "lteq",
            "gteq" };

    /**
     * Parallel to JoinOperDescript; Equal pairs with "= ", including its trailing space.
     */
    public static final String[] JoinOperText = { "Equal", "LeftOuter", "RightOuter" };
    public static final String[] JoinOperDescript = { "= ", "*=(Left Outer)", "=*(Right Outer)" };
    
    /* Text and description of supported conjunctions in expressions. */
    public static final String[] ConjunctionDescript = { "and", "or" };
    /**
     * Each entry is padded to four characters; these are the values ConjunctionOperator uses as
     * its stringRep.
     */
    public static final String[] ConjunctionText = { "and ", "or  " };

    /**
     * The FUNC_ values are indexes into FunctionText, e.g. FUNC_AVG is 2 and FunctionText[2] is
     * "AVG", so reordering that array changes what each constant names.
     */
    public static final int FUNC_MAX = 0;
    public static final int FUNC_AVG = 2;
    public static final int FUNC_SUM = 3;
    public static final int FUNC_COUNT = 4;
    public static final int FUNC_COUNT_DIST = 5;
    public static final int FUNC_NON = 6;
    public static final String[] FunctionText = { "MAX", "MIN", "AVG", "SUM", "COUNT", "COUNT DISTINCT", "NONE" };

    
    /* Possible values for boolean variables. */
    public static final String[] Boolean_Values = { "true", "false" };
    
    /**
     * The class holds only static members and has no instances.
     */
    private Constants() {
        /* Prevent construction of this compilation unit. */
    }
}
