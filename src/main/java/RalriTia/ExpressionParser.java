package RalriTia;

//
// A simple parser to parse mathematical expressions
//
class ExpressionParser
{
    private String expr;			// The expression
    private int pos;				// Current position in the expression
    private int end;				// End of the expression

    private String token;			// Current token - number or identifier
    char ch;						// One character token

    //
    // Constructor
    //
    ExpressionParser(String e, int s, int p) { expr = e; pos = s; end = p; }

    //
    // Evaluate the expression
    //
    double evaluate() { return parseAddSub(); }

    //
    // Add and subtract
    //
    private double parseAddSub() {
        // Each operand is read by parseMulDiv, which leaves ch holding the operator that follows
        // it, so the loop tests that operator.
        double v1 = parseMulDiv();
        // Left to right: "5-2-1" gives (5-2)-1 = 2. An unknown operator or ch of 0 ends the chain.
        while (ch == '+' || ch == '-') {
            if (ch == '+') 
                v1 += parseMulDiv();
            else
                v1 -= parseMulDiv();
        }
        return v1;
    }

    //
    // Multiply, divide, modulo and power
    //
    private double parseMulDiv() {
        double v1 = parseUnary();
        // '^' has the same precedence as '*' and is left-associative: "2*3^2" gives (2*3)^2 = 36.
        while (ch != 0 && ("*/^%".indexOf(ch) != -1)) {
            switch (ch) {
                case '*':
                    v1 *= parseUnary();
                    break;

                case '%':
                    v1 %= parseUnary();
                    break;

                case '^':
                    v1 = Math.pow(v1, parseUnary());
                    break;

                default: {
                    double v2 = parseUnary();
                    // Division by zero does not throw. 0/0 gives 1 and x/0 gives plus or minus
                    // 1.79e308, which keeps the result finite.
                    if (v2 == 0) {
                        if (v1 == 0)
                            v1 = 1;
                        else if (v1 > 0)
                            v1 = 1.79e308;
                        else
                            v1 = -1.79e308;
                    } else
                        v1 /= v2;
                }
            }
        }
        return v1;
    }

    //
    // Unary operators
    //
    private double parseUnary() {
        nextToken();

        boolean neg = false;
        // A sign counts as unary only when no number came before it on this token, as in "-3" or
        // "2*-3".
        if ((0 == token.length()) && (('-' == ch) || ('+' == ch))) {
            neg = ('-' == ch);
            nextToken();
        }

        double result = parseAtom();
        return neg ? -result : result;
    }

    //
    // Parse an atom, which is either a number or a bracketed expression
    //
    private double parseAtom() {
        // An empty token that is not '(' evaluates to 0, so empty or malformed operands do not
        // throw.
        if (0 == token.length()) {
            if ('(' == ch) {
                double result = parseAddSub();
                // Reads the token after the closing bracket so that ch holds the operator
                // following the group.
                nextToken();
                return result;
            } else {
                return 0;
            }
        } else {
            return MathUtil.parseDouble(token);
        }
    }

    //
    // Get the next token 
    //
    private void nextToken() {
        // On return token holds a number or identifier and ch holds the one-character token after
        // it, or 0 at the end.
        token = ""; ch = 0;
        if (pos != -1) pos = MathUtil.skipBlanks(expr, pos);
        if ((pos == -1) || (pos >= end)) return;

        // The tokens that require no spaces between them.
        String special = "+-*/%^()";

        // Find the next special token or next white space
        int nextPos = MathUtil.indexOfAny(expr, pos, special);

        if (nextPos == pos) {
            // The next character is itself a special token, so it is consumed as ch and token
            // stays empty.
            ch = expr.charAt(pos++);
        } else {
            if ((nextPos == -1) || (nextPos >= end)) nextPos = end;
            token = expr.substring(pos, nextPos).trim();
            ch = (nextPos < end) ? expr.charAt(nextPos) : 0;
            // Skips the delimiter stored in ch so that the next call starts after it.
            pos = nextPos + ((nextPos < end) ? 1 : 0); 
        }
    }
}
