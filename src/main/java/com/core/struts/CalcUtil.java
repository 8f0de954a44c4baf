/*
 * Evaluates condition formulas over form values: valueMapFilter normalises the values,
 * formulaAnalyse puts them in place of the names, and calculate parses the result and requires a
 * Boolean. formulaCheck tests a formula against a set of names by putting 1 in place of each name
 * and parsing. Both substitution and parsing rely on split, which cuts text at the characters of
 * OPS and at whitespace. The nested Parser then joins two-character operators and evaluates, using
 * BigDecimal for numbers and strings for anything else.
 */
package com.core.struts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 公式: conditions such as "amt>0;endDt>=startDt&&endDt<=$txDt" over the form's field names.
 * Operators: || && ! > >= < <= = == != <> + - * / and brackets. Numbers compare as numbers,
 * anything else as text.
 */
public class CalcUtil {

    /**
     * Each of these characters is a token of its own, and split cuts words at them. A token that
     * starts with one is never a name, and atom never accepts it as an operand.
     */
    private static final String OPS = "()+-*/<>=!&|";

    /**
     * 公式取值前的处理: a blank value counts as 0, and an amount loses its thousands commas.
     */
    public static Map valueMapFilter(Map valueMap) {
        Map map = new HashMap();
        for (Iterator it = valueMap.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            Object value = valueMap.get(key);
            // Null and whitespace-only values both become "0", so a blank amount compares as zero.
            String str = value == null ? "" : value.toString().trim();
            if (str.equals("")) {
                str = "0";
            } else if (str.matches("-?\\d{1,3}(,\\d{3})+(\\.\\d+)?")) {
                str = str.replaceAll(",", "");
            }
            map.put(key, str);
        }
        return map;
    }

    /**
     * Replaces each name of the formula found in the map by its value there.
     */
    public static String formulaAnalyse(String formula, Map map) {
        StringBuffer sb = new StringBuffer();
        // Substitution works per token, so only whole words are replaced: with amt=5, "amt>0"
        // becomes "5>0" but "amtX>0" stays as it is. Blank and operator tokens are copied
        // unchanged. Values are inserted as they are and are split again later by calculate.
        List tokens = split(formula);
        for (int i = 0; i < tokens.size(); i++) {
            String token = (String) tokens.get(i);
            if (map.containsKey(token)) {
                sb.append(map.get(token));
            } else {
                sb.append(token);
            }
        }
        return sb.toString();
    }

    /**
     * Evaluates a condition whose names are already replaced by values.
     */
    public static boolean calculate(String formula) throws Exception {
        Object result = new Parser(formula).parse();
        // A formula such as "1+2" gives a number, and a bare word gives a string; both are
        // rejected here, so only comparisons and their logical combinations pass.
        if (!(result instanceof Boolean)) {
            throw new Exception("公式[" + formula + "]不是条件!");
        }
        return ((Boolean) result).booleanValue();
    }

    /**
     * @return "" when every name of the formula is in nameMap and the formula is well formed,
     * otherwise the message
     */
    public static String formulaCheck(String formula, Map nameMap) {
        List tokens = split(formula);
        StringBuffer test = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++) {
            String token = (String) tokens.get(i);
            // Numbers and operators pass through as they are. Every name must be a key of nameMap,
            // and the first missing one is reported before any syntax check.
            if (isName(token)) {
                if (!nameMap.containsKey(token)) {
                    return "公式[" + formula + "]中的[" + token + "]不是页面要素!";
                }
                // Each name is tested as the number 1, so this check covers syntax only: "a+b>0"
                // passes whatever values a and b hold later.
                test.append("1");
            } else {
                test.append(token);
            }
        }
        try {
            new Parser(test.toString()).parse();
        } catch (Exception e) {
            return "公式[" + formula + "]格式错误!";
        }
        return "";
    }

    private static boolean isName(String token) {
        // A token is a name when it is not blank, does not start with an operator character and
        // does not parse as a BigDecimal. So "12" and "1e3" are numbers, while "amt" and "$txDt"
        // are names.
        if (token.trim().length() == 0 || OPS.indexOf(token.charAt(0)) >= 0) {
            return false;
        }
        try {
            new BigDecimal(token);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Cuts a formula into words, operator characters and blanks, keeping every character.
     */
    private static List split(String formula) {
        // Tokens are a run of whitespace, a run of characters that are neither whitespace nor in
        // OPS, or a single operator character. For "a>=1 " this gives "a", ">", "=", "1", " ".
        // Joining the tokens always gives back the formula.
        List tokens = new ArrayList();
        int i = 0;
        while (i < formula.length()) {
            char c = formula.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                while (j < formula.length() && Character.isWhitespace(formula.charAt(j))) {
                    j++;
                }
            } else if (OPS.indexOf(c) < 0) {
                while (j < formula.length() && OPS.indexOf(formula.charAt(j)) < 0
                        && !Character.isWhitespace(formula.charAt(j))) {
                    j++;
                }
            }
            tokens.add(formula.substring(i, j));
            i = j;
        }
        return tokens;
    }

    /**
     * Recursive descent over the tokens: or, and, not, comparison, sum, product, sign, atom.
     */
    private static class Parser {
        private List tokens = new ArrayList();
        private int pos = 0;
        private String formula;

        Parser(String formula) {
            this.formula = formula;
            List all = split(formula);
            for (int i = 0; i < all.size(); i++) {
                String t = (String) all.get(i);
                if (t.trim().length() == 0) {
                    continue;
                }
                // 两个字符的运算符
                String last = tokens.isEmpty() ? "" : (String) tokens.get(tokens.size() - 1);
                // Blank tokens are dropped first, so an operator character joins with the previous
                // non-blank token when the pair is listed: ">" then "=" becomes ">=", even when
                // written "> =". The spaces in the list make only whole pairs match, and a token
                // that is already two characters long is never extended.
                if (last.length() == 1 && " >= <= == != <> && || ".indexOf(" " + last + t + " ") >= 0) {
                    tokens.set(tokens.size() - 1, last + t);
                } else {
                    tokens.add(t);
                }
            }
        }

        Object parse() throws Exception {
            Object value = or();
            // A token left over after the whole expression, such as an unmatched ")" or the "<3"
            // of "1<2<3", is a format error.
            if (pos < tokens.size()) {
                throw error();
            }
            return value;
        }

        private Exception error() {
            return new Exception("公式[" + formula + "]格式错误!");
        }

        private String peek() {
            return pos < tokens.size() ? (String) tokens.get(pos) : "";
        }

        private Object or() throws Exception {
            Object left = and();
            while (peek().equals("||")) {
                pos++;
                // The right operand is always parsed and evaluated, because the position has to
                // move past it. So an error there, such as a zero divisor, is raised even when the
                // left side already decides the result; the same holds for && below.
                left = Boolean.valueOf(bool(left) | bool(and()));
            }
            return left;
        }

        private Object and() throws Exception {
            Object left = not();
            while (peek().equals("&&")) {
                pos++;
                left = Boolean.valueOf(bool(left) & bool(not()));
            }
            return left;
        }

        private Object not() throws Exception {
            // "!" binds a whole comparison: "!a>1" means "!(a>1)", and "!!" nests.
            if (peek().equals("!")) {
                pos++;
                return Boolean.valueOf(!bool(not()));
            }
            return compare();
        }

        private Object compare() throws Exception {
            Object left = sum();
            String op = peek();
            // Only one comparison is taken at this level. A second comparison operator is left
            // unconsumed and fails in parse.
            if (!(op.equals(">") || op.equals(">=") || op.equals("<") || op.equals("<=") || op.equals("=")
                    || op.equals("==") || op.equals("!=") || op.equals("<>"))) {
                return left;
            }
            pos++;
            Object right = sum();
            int c;
            if (left instanceof BigDecimal && right instanceof BigDecimal) {
                c = ((BigDecimal) left).compareTo((BigDecimal) right);
            } else {
                // When either side is not a number, both sides compare by their string forms,
                // character by character: "2024-01-02" >= "2024-01-01" is true. Two numbers use
                // compareTo, so "1.0" = "1" holds.
                c = left.toString().compareTo(right.toString());
            }
            if (op.equals(">")) {
                return Boolean.valueOf(c > 0);
            } else if (op.equals(">=")) {
                return Boolean.valueOf(c >= 0);
            } else if (op.equals("<")) {
                return Boolean.valueOf(c < 0);
            } else if (op.equals("<=")) {
                return Boolean.valueOf(c <= 0);
            } else if (op.equals("=") || op.equals("==")) {
                return Boolean.valueOf(c == 0);
            }
            return Boolean.valueOf(c != 0);
        }

        private Object sum() throws Exception {
            Object left = product();
            while (peek().equals("+") || peek().equals("-")) {
                String op = (String) tokens.get(pos++);
                // Both + and - need numbers on both sides; a text operand, such as a name that was
                // not replaced, makes number throw.
                BigDecimal right = number(product());
                left = op.equals("+") ? number(left).add(right) : number(left).subtract(right);
            }
            return left;
        }

        private Object product() throws Exception {
            Object left = sign();
            while (peek().equals("*") || peek().equals("/")) {
                String op = (String) tokens.get(pos++);
                BigDecimal right = number(sign());
                if (op.equals("*")) {
                    left = number(left).multiply(right);
                } else {
                    // The divisor is checked first, so a zero divisor gets the formula's own
                    // message rather than an ArithmeticException.
                    if (right.signum() == 0) {
                        throw new Exception("公式[" + formula + "]中除数为零!");
                    }
                    // The quotient keeps 10 decimal places, rounding half up: 1/3 gives
                    // 0.3333333333.
                    left = number(left).divide(right, 10, BigDecimal.ROUND_HALF_UP);
                }
            }
            return left;
        }

        private Object sign() throws Exception {
            // Only minus works as a sign: "--5" gives 5, while a leading "+" reaches atom and is a
            // format error.
            if (peek().equals("-")) {
                pos++;
                return number(sign()).negate();
            }
            return atom();
        }

        private Object atom() throws Exception {
            String token = peek();
            if (token.equals("(")) {
                pos++;
                Object value = or();
                if (!peek().equals(")")) {
                    throw error();
                }
                pos++;
                return value;
            }
            // An empty token means the formula ended too early, as in "a>". An operator character
            // here, such as ")" or "*", is out of place.
            if (token.equals("") || OPS.indexOf(token.charAt(0)) >= 0) {
                throw error();
            }
            pos++;
            try {
                return new BigDecimal(token);
            } catch (NumberFormatException e) {
                // Anything that does not parse as a number stays a string, so text values can be
                // compared but not used in arithmetic.
                return token;
            }
        }

        private BigDecimal number(Object value) throws Exception {
            if (!(value instanceof BigDecimal)) {
                throw new Exception("公式[" + formula + "]中[" + value + "]不是数字!");
            }
            return (BigDecimal) value;
        }

        private boolean bool(Object value) throws Exception {
            if (!(value instanceof Boolean)) {
                throw error();
            }
            return ((Boolean) value).booleanValue();
        }
    }
}
