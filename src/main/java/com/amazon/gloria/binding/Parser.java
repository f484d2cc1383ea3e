package com.amazon.gloria.binding;

import com.amazon.gloria.property.PropertyException;

/**
 * A recursive descent expression parser. This produces a Node tree for
 * evaluation.
 */
public class Parser {
    /**
     * Parses a value expression.
     *
     * @param expr The expression string.
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    public static Object parse(String expr) throws PropertyException {
        // Each call builds its own Parser and Lexer, so the static entry points keep no state
        // between calls.
        Parser parser = new Parser(expr);
        return parser.parse();
    }

    /**
     * Parses an embedded expression.
     *
     * @param str The string.
     * @return The expression tree, or null if the string contains no embedded
     *         expression.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    public static Object parseEmbedded(String str) throws PropertyException {
        Node.AddNode expr = null;
        Object prev = null;
        int offset = 0;
        String rest = str;

        // Walks the input left to right; offset always holds the position of rest within str, so
        // nodes report errors against the whole string.
        while (rest.length() > 0) {
            // Extract the first embedded section of this string
            int i = rest.indexOf("@{");
            // With no marker left the remaining text is only joined on when an embedded section
            // was seen; a plain string with no "@{" returns null.
            if (i == -1) {
                // Add the remaining plain string to our expression and return
                if (prev != null) {
                    expr = new Node.AddNode(str, offset, prev, rest);
                }
                // When prev is non-null and rest is empty this path is never reached, and the loop
                // exit returns prev instead, which may be a lone node rather than an AddNode.
                return expr;
            }

            // Add this section of plain string to our expression
            if (i > 0) {
                // Plain text before the marker becomes a String operand; add nodes chain left to
                // right, so "a@{x}b" builds ("a" + x) + "b".
                Object tok = rest.substring(0, i);
                if (prev == null) {
                    prev = tok;
                } else {
                    prev = new Node.AddNode(str, offset, prev, tok);
                }
                rest = rest.substring(i);
                offset += i;
            }

            // Allow this section of embedded string to have functions
            String subStr = rest.substring(2);
            Parser parser = new Parser(subStr);
            Object node = parser.parseSubstring();

            // Add this section of embedded string to our expression
            if (prev == null) {
                prev = node;
            } else {
                // The offset points past the "@{" so errors in the joined section are reported at
                // the start of the formula.
                prev = new Node.AddNode(str, offset + 2, prev, node);
            }

            // Retain the rest of the string and repeat until no more embedded
            // strings remain
            rest = subStr.substring(parser.parsedLength());
            offset += 2 + parser.parsedLength();
        }

        return prev;
    }

    /**
     * Escapes a string for embedding in another larger string.
     *
     * @param str The string to embed.
     * @return The escaped string.
     */
    public static String escapeForEmbedding(String str) {
        // Output has the form ('text'+(formula)+...), always wrapped in one pair of parentheses.
        StringBuffer buf = new StringBuffer();

        // Wrap the string to prevent other expression terms from tripping us up
        buf.append('(');

        int len = str.length();
        // An empty input still yields a valid expression, "('')", rather than "()".
        if (len == 0) {
            // An empty string is written as an empty quoted literal
            buf.append("''");
        } else {
            int index = 0;
            // Each pass consumes one plain run and at most one embedded formula; escapeSubstring
            // always returns a larger index, so the loop ends.
            while (true) {
                // Extract the first substring of non-embedded text
                index = escapeSubstring(str, index, len, buf);
                if (index >= len) {
                    break;
                }
            }
        }

        // Close the wrapper
        buf.append(')');

        return buf.toString();
    }

    /**
     * Extracts and escapes a substring of this string that doesn't contain any
     * embedded strings.
     *
     * @param str The string to escape.
     * @param begin The first offset.
     * @param end The last offset.
     * @param buf The buffer to store the escaped result.
     * @return The new offset.
     */
    private static int escapeSubstring(String str, int begin, int end, StringBuffer buf) {
        // Find the position of the next embedded binding
        int i = str.indexOf("@{", begin);
        // Without another marker the rest of the string up to end is plain text.
        if (i < 0) {
            // There are no more bindings. Everything remaining must be a
            // string.
            i = end;
        }

        // If we have anything to escape then do so now
        if (i > begin) {
            // Empty bindings don't need a separator
            if (buf.length() > 1) {
                buf.append('+');
            }

            buf.append('\'');

            int backCount = 0;
            char c;
            while (begin < i) {
                c = str.charAt(begin);

                // Only quotes that are not already escaped get a backslash; backCount tracks
                // whether an odd run of backslashes precedes the character.
                if (c == '\'' && backCount == 0) {
                    buf.append('\\');
                }
                buf.append(c);

                if (c == '\\') {
                    backCount++;
                    // Pairs of backslashes cancel, so "\\'" still has its quote escaped while "\'"
                    // does not.
                    backCount %= 2;
                } else {
                    backCount = 0;
                }

                begin++;
            }

            buf.append('\'');
        }

        // Skip the opening brace
        i += 2;
        // A marker at the very end, or with nothing after "@{", adds no formula.
        if (i >= end) {
            // There are no more bindings.
            return end;
        }

        // Empty bindings don't need a separator
        if (buf.length() > 1) {
            buf.append('+');
        }

        // Wrap the formula to prevent other expression terms from tripping us
        // up
        buf.append('(');

        // Skip over everything until we get to the close brace, passing over
        // quoted strings along the way without any attempt to process them.
        char c, q;
        while (i < end) {
            c = str.charAt(i);

            // The first '}' outside a quoted string closes the formula; nested braces are not
            // counted.
            if (c == '}') {
                // Close the formula and return the next index
                buf.append(')');
                return i + 1;
            }

            // Append everything that's part of the formula
            buf.append(c);

            // Quoted strings might be part of the formula too
            if (c == '\'' || c == '"') {
                // Jump to the end of this quoted string
                q = c;
                // Steps past the opening quote; the returned index is the closing quote, and the
                // i++ below moves past it.
                i++;
                i = escapeToQuote(str, i, end, q, buf);
            }

            i++;
        }

        // We found the opening brace but not the closing one, so we'll just
        // go to the end of the string
        buf.append(')');
        // An unterminated formula runs to the end of the input but is still closed with ')'.
        return end;
    }

    /**
     * Moves the start index to the ending quote.
     *
     * @param str The containing string.
     * @param begin The start offset.
     * @param end The end offset.
     * @param q The string quote character.
     * @param buf The buffer to store the resultant string.
     * @return The new offset.
     */
    private static int escapeToQuote(String str, int begin, int end, char q, StringBuffer buf) {
        int backCount = 0;
        while (begin < end) {
            char c = str.charAt(begin);
            buf.append(c);
            // A quote preceded by an odd number of backslashes is escaped and does not end the
            // string.
            if (c == q && backCount == 0) {
                return begin;
            }

            if (c == '\\') {
                backCount++;
                backCount %= 2;
            } else {
                backCount = 0;
            }

            begin++;
        }

        // An unterminated string is closed with its own quote character so the output stays
        // balanced.
        buf.append(q);
        return end;
    }

    /**
     * Constructor.
     *
     * @param expr The expression string.
     */
    private Parser(String expr) {
        mLexer = new Lexer(expr);
    }

    /**
     * Parses the expression.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object parse() throws PropertyException {
        Object expr = ternary();

        // End of expression
        expect(Lexer.TT_EOF);

        return expr;
    }

    /**
     * Parses the expression up to and including the next terminating '}'
     * character.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object parseSubstring() throws PropertyException {
        Object expr = ternary();

        // Unlike parse, stops at the first '}' at the top level and leaves any following text
        // unread.
        expect('}');

        return expr;
    }

    /**
     * Gets the length of the portion of the string parsed.
     *
     * @return The length.
     */
    private int parsedLength() {
        return mLexer.parsedLength();
    }

    /**
     * Parses a ternary expression.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object ternary() throws PropertyException {
        // Precedence from loosest to tightest: ternary and null coalesce, or, and, equality,
        // relational, additive, multiplicative, sign or not, factor.
        Object expr = logicOr();

        // Branches are parsed with logicOr, so a nested ternary inside a branch must be
        // parenthesised.
        if (accept('?')) {
            // This is a three-value cond if/else expression
            int offset = mLexer.offset();
            Object truth = logicOr();

            expect(':');

            Object false_ = logicOr();

            return new Node.ConditionalNode(mLexer.string(), offset, expr, truth, false_);
        } else {
            // Handle two-value null coalesce expressions
            while (accept(Lexer.TT_QQ)) {
                expr = new Node.NullCoalesceNode(mLexer.string(), mLexer.offset(), expr, logicOr());
            }

            return expr;
        }
    }

    /**
     * Parses a logical or expression.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object logicOr() throws PropertyException {
        Object expr = logicAnd();

        // Logical or operator
        while (accept(Lexer.TT_OR)) {
            expr = new Node.LogicalOrNode(mLexer.string(), mLexer.offset(), expr, logicAnd());
        }

        return expr;
    }

    /**
     * Parses a logical and expression.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object logicAnd() throws PropertyException {
        Object expr = equality();

        // Logical and operator
        while (accept(Lexer.TT_AND)) {
            expr = new Node.LogicalAndNode(mLexer.string(), mLexer.offset(), expr, equality());
        }

        return expr;
    }

    /**
     * Parses a equality expression.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object equality() throws PropertyException {
        Object expr = compare();

        while (true) {
            if (accept(Lexer.TT_NE)) {
                // Not equal operator
                expr = new Node.NotEqualNode(mLexer.string(), mLexer.offset(), expr, compare());
            } else if (accept(Lexer.TT_EQ)) {
                // Equal operator
                expr = new Node.EqualNode(mLexer.string(), mLexer.offset(), expr, compare());
            } else {
                return expr;
            }
        }
    }

    /**
     * Parses a relational expression.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object compare() throws PropertyException {
        Object expr = expression();

        while (true) {
            if (accept(Lexer.TT_LE)) {
                // Less or equal operator
                expr = new Node.LessEqualNode(mLexer.string(), mLexer.offset(), expr, expression());
            } else if (accept(Lexer.TT_GE)) {
                // Greater or equal operator
                expr = new Node.GreaterEqualNode(mLexer.string(), mLexer.offset(), expr, expression());
            } else if (accept('<')) {
                expr = new Node.LessThanNode(mLexer.string(), mLexer.offset(), expr, expression());
            } else if (accept('>')) {
                expr = new Node.GreaterThanNode(mLexer.string(), mLexer.offset(), expr, expression());
            } else {
                return expr;
            }
        }
    }

    /**
     * Parses an expression.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object expression() throws PropertyException {
        Object expr = term();

        while (true) {
            if (accept('+')) {
                expr = new Node.AddNode(mLexer.string(), mLexer.offset(), expr, term());
            } else if (accept('-')) {
                expr = new Node.SubtractNode(mLexer.string(), mLexer.offset(), expr, term());
            } else {
                return expr;
            }
        }
    }

    /**
     * Parses a term.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object term() throws PropertyException {
        Object expr = signed();

        while (true) {
            if (accept('*')) {
                expr = new Node.MultiplyNode(mLexer.string(), mLexer.offset(), expr, signed());
            } else if (accept('/')) {
                expr = new Node.DivideNode(mLexer.string(), mLexer.offset(), expr, signed());
            } else if (accept(Lexer.TT_MODULUS)) {
                // Modulus operator
                expr = new Node.ModulusNode(mLexer.string(), mLexer.offset(), expr, signed());
            } else {
                return expr;
            }
        }
    }

    /**
     * Parses a sign (positive or negative).
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object signed() throws PropertyException {
        if (accept('+')) {
            return factor();
        } else if (accept('-')) {
            Object expr = factor();
            // "-3" folds to the Double -3.0 at parse time; a dimensional literal or any other node
            // is negated at runtime.
            if (expr instanceof Double) {
                // Negate constants at parse time rather than runtime
                return -(Double)expr;
            } else {
                // Wrap variable results to make them negative at runtime
                return new Node.NegateNode(mLexer.string(), mLexer.offset(), expr);
            }
        } else {
            // Count the number of leading boolean negations
            int count = 0;
            // Several '!' collapse into one NotNode or one BooleanNode, so "!!!x" behaves as "!x"
            // and "!!x" as a boolean cast.
            while (accept('!')) {
                count++;
            }
            if (count == 0) {
                // There are no negations
                return factor();
            } else if (count % 2 == 1) {
                // There is an odd number of negations: one of them is for real
                return new Node.NotNode(mLexer.string(), mLexer.offset(), factor());
            } else {
                // There is an even number of negations: convert to boolean
                return new Node.BooleanNode(mLexer.string(), mLexer.offset(), factor());
            }
        }
    }

    /**
     * Parses a factor.
     *
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object factor() throws PropertyException {
        if (accept('(')) {
            Object expr = ternary();

            expect(')');

            return expr;
        }

        // Deal with numeric literals or dimensional constants
        Object tok = acceptTerminal(Lexer.TT_NUMBER);
        if (tok != null) {
            // A name or a self dimension may follow as the unit
            Object unit = acceptTerminal(Lexer.TT_SYMBOL);
            if (unit == null) {
                unit = acceptTerminal(Lexer.TT_PERCENTAGE);
            }

            if (unit != null) {
                // A unit that is not a known dimension constant is rejected, so "5 foo" is a parse
                // error rather than a number followed by a symbol.
                if (!Dimension.sDimensionConstants.containsKey(unit)) {
                    throw PropertyException.create(
                        "Number can only be followed by a dimensional unit",
                        mLexer.string(),
                        mLexer.offset());
                }

                // We've got ourselves a dimensional literal
                return new Dimension(((Double)tok).floatValue(), Dimension.sDimensionConstants.get(unit));
            }
            return tok;
        }

        // Deal with string literals
        tok = acceptTerminal(Lexer.TT_STRING);
        if (tok != null) {
            return tok;
        }

        // Deal with attribute references
        tok = acceptTerminal(Lexer.TT_ATTRIBUTE);
        if (tok != null) {
            String key = (String)tok;
            Node expr = new Node.AttributeNode(mLexer.string(), mLexer.offset(), key);
            return tail(expr);
        }

        // Deal with symbols, functions, booleans, null and auto
        return element();
    }

    /**
     * Attempts to parse a symbol, function, boolean, null or auto.
     *
     * @return The node tree representing this symbol.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object element() throws PropertyException {
        String id = (String)expectTerminal(Lexer.TT_SYMBOL);
        // Keywords are checked before the '(' test, so "true(" parses as true followed by a stray
        // '('.
        if (id.equals("true")) {
            // Convert true/false keywords to constant Booleans
            return true;
        } else if (id.equals("false")) {
            return false;
        } else if (id.equals("auto")) {
            // Automatic dimension
            return new Dimension(0.0f, Dimension.COMPLEX_UNIT_AUTO);
        } else if (id.equals("null")) {
            // Convert null to a null return value
            return null;
        }

        // A name followed by '(' is a function call; tail access does not apply to the result.
        if (accept('(')) {
            return new Node.FunctionNode(mLexer.string(), mLexer.offset(), id, list());
        } else {
            Node expr = new Node.SymbolNode(mLexer.string(), mLexer.offset(), id);
            return tail(expr);
        }
    }

    /**
     * Parses a list.
     *
     * @return The list expression.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Node.ListNode list() throws PropertyException {
        Node.ListNode list = new Node.ListNode(mLexer.string(), mLexer.offset());

        // Special case: empty list
        if (accept(')')) {
            return list;
        }

        // Parse all expressions until the closing paren
        do {
            list.add(ternary());
        } while (accept(','));

        expect(')');

        return list;
    }

    /**
     * Handles any tail expressions on an element.
     *
     * @param expr The object expression.
     * @return The expression tree.
     * @throws PropertyException Thrown if the expression is invalid.
     */
    private Object tail(Node expr) throws PropertyException {
        while (true) {
            if (accept('.')) {
                expr = new Node.FieldAccessNode(mLexer.string(), mLexer.offset(), expr, (String)expectTerminal(Lexer.TT_SYMBOL));
            } else if (accept('[')) {
                // The index is parsed with expression(), so comparisons or ternaries inside
                // brackets need parentheses.
                expr = new Node.ArrayAccessNode(mLexer.string(), mLexer.offset(), expr, expression());
                expect(']');
            } else {
                return expr;
            }
        }
    }

    /**
     * Attempts to accept the expected token.
     *
     * @param type The token type.
     * @return true if the token is found.
     */
    private boolean accept(int type) {
        // Consumes the current token only on a match; otherwise the lexer position is unchanged.
        if (mLexer.type() == type) {
            mLexer.nextToken();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attempts to accept the next value as the expected terminal type.
     *
     * @param type The token type.
     * @return The terminal value, or null if the terminal is not found.
     */
    private Object acceptTerminal(int type) {
        // Returns null both when the type differs and when the token's value is null, so callers
        // cannot tell the two apart.
        if (mLexer.type() == type) {
            Object tok = mLexer.value();
            mLexer.nextToken();
            return tok;
        } else {
            return null;
        }
    }

    /**
     * Attempts to accept an expected token.
     *
     * @param type The token type.
     * @throws PropertyException Thrown if the expected token was not found.
     */
    private void expect(int type) throws PropertyException {
        if (!accept(type)) {
            throw PropertyException.create(
                "Expected to find " + Lexer.typeToString(type),
                mLexer.string(),
                mLexer.offset());
        }
    }

    /**
     * Attempts to accept an expected token.
     *
     * @param type The token type.
     * @return The terminal value.
     * @throws PropertyException Thrown if the expected token was not found.
     */
    private Object expectTerminal(int type) throws PropertyException {
        Object tok = acceptTerminal(type);
        if (tok == null) {
            throw PropertyException.create(
                "Expected to find " + Lexer.typeToString(type), mLexer.string(), mLexer.offset());
        }
        return tok;
    }

    /** The lexical analyser. */
    private Lexer mLexer;
}
