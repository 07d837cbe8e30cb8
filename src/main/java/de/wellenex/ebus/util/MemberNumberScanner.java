/*
 * Splits a member-number string into a stream of Tokens in two layers. DeepScanner turns
 * characters into inner tokens: one per '*', a run of digits (parsed to an int, or kept as text if
 * it overflows an int), a run of letters, or one token per other character as a separator, with
 * whitespace skipped. The outer scanner slides a two-token window over these, from a BEGIN marker
 * to an END marker, and asks the current inner token whether it yields a public Token, so
 * separators only show up as EMPTY when they leave a field blank. The scanner is its own Iterable
 * and can be walked once; scan collects its tokens and gives up past five.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MemberNumberScanner implements Iterator<MemberNumberScanner.Token>, Iterable<MemberNumberScanner.Token> {

    public enum TokenType {
        ALPH,
        NUM,
        EMPTY,
        ANY,
    };

    public static class Token {

        private final TokenType type;
        private final String s;
        private final int i;

        public TokenType getType() {
            return type;
        }

        public String getString() {
            return s;
        }

        public int getInt() {
            return i;
        }

        private Token(final TokenType type, final String s, final int i) {
            this.type = type;
            this.s = s;
            this.i = i;
        }

        public boolean isNumeric() {
            return type == TokenType.NUM;
        }

        public boolean isAlph() {
            return type == TokenType.ALPH;
        }

        public boolean isEmpty() {
            return type == TokenType.EMPTY;
        }

        public boolean isAny() {
            return type == TokenType.ANY;
        }

        public boolean isAnyOrEmpty() {
            return isAny() || isEmpty();
        }

        public boolean isAlphOrEmpty() {
            return isAlph() || isEmpty();
        }

        public boolean isNumericOrEmpty() {
            return isNumeric() || isEmpty();
        }

        public boolean isAlphOrNumericOrEmpty() {
            return isAlph() || isNumericOrEmpty();
        }

        @Override
        public String toString() {
            // ALPH prints quoted, NUM prefixed with '#', the rest by type name, e.g. num(12) gives
            // "[#12]" and empty() gives "[EMPTY]".
            return "[" + (type == TokenType.ALPH ? "'" + s + '\'' : type == TokenType.NUM ? '#' + Integer.toString(i) : type) + "]";
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof Token)) {
                return false;
            }
            final Token t = (Token) o;
            // The int is compared only for NUM and the string only for ALPH, so any two EMPTY
            // tokens are equal, as are any two ANY tokens.
            return t.type == type
                    && (type != TokenType.NUM || t.i == i)
                    && (type != TokenType.ALPH || EqualityUtilities.equals(t.s, s));
        }

        public static Token fromInnerToken(final InnerToken innertoken) {
            // Anything not ALPH maps to NUM; generateToken only calls this for ALPH and NUM inner
            // tokens.
            return new Token(innertoken.getType() == InnerTokenType.ALPH ? TokenType.ALPH : TokenType.NUM,
                    innertoken.getString(),
                    innertoken.getInt());
        }

        public static Token alph(final String s) {
            return new Token(TokenType.ALPH, s, Integer.MIN_VALUE);
        }

        public static Token num(final int i) {
            return new Token(TokenType.NUM, null, i);
        }

        public static Token empty() {
            return new Token(TokenType.EMPTY, null, Integer.MIN_VALUE);
        }

        public static Token any() {
            return new Token(TokenType.ANY, null, Integer.MIN_VALUE);
        }

    }

    private enum InnerTokenType {
        BEGIN,
        END,
        ALPH,
        NUM,
        ASTERISK,
        SEP,
    };

    private static class InnerToken {

        private final InnerTokenType type;
        private final String s;
        private final int i;

        public InnerTokenType getType() {
            return type;
        }

        public String getString() {
            return s;
        }

        public int getInt() {
            return i;
        }

        private InnerToken(final InnerTokenType type, final String s, final int i) {
            this.type = type;
            this.s = s;
            this.i = i;
        }

        private InnerToken(final InnerTokenType type) {
            this(type, null, Integer.MIN_VALUE);
        }

        @Override
        public String toString() {
            return "<" + (type == InnerTokenType.ALPH ? "'" + s + '\'' : type == InnerTokenType.NUM ? '#' + Integer.toString(i) : type) + ">";
        }

        public static InnerToken asterisk() {
            return new InnerToken(InnerTokenType.ASTERISK);
        }

        public static InnerToken separator() {
            return new InnerToken(InnerTokenType.SEP);
        }

        public static InnerToken alph(final String s) {
            return new InnerToken(InnerTokenType.ALPH, s, Integer.MIN_VALUE);
        }

        public static InnerToken num(final int i) {
            return new InnerToken(InnerTokenType.NUM, null, i);
        }

        public static InnerToken begin() {
            return new InnerToken(InnerTokenType.BEGIN);
        }

        public static InnerToken end() {
            return new InnerToken(InnerTokenType.END);
        }

        /**
         * Decides from this token and its successor whether a public token comes out. For "12//3"
         * the inner tokens are BEGIN, #12, SEP, SEP, #3, END: BEGIN gives nothing, #12 gives
         * [#12], the first SEP sees SEP and gives [EMPTY], the second SEP sees #3 and gives
         * nothing, #3 gives [#3], giving [#12][EMPTY][#3].
         */
        public Token generateToken(final InnerToken next) {
            switch (type) {
                case BEGIN:
                    // A separator right at the start means the first field is blank, e.g. "/5"
                    // gives [EMPTY][#5].
                    return next.type == InnerTokenType.SEP ? Token.empty() : null;
                case END:
                    return null;
                case ALPH:
                case NUM:
                    return Token.fromInnerToken(this);
                case ASTERISK:
                    return Token.any();
                case SEP:
                    // Two separators in a row, or one at the end as in "5/", mark a blank field; a
                    // separator before a value is only a divider.
                    return next.type == InnerTokenType.SEP || next.type == InnerTokenType.END ? Token.empty() : null;
                default:
                    return null;
            }
        }

    }

    private static class DeepScanner implements Iterator<InnerToken> {

        private final CharSequence s;
        private int i;
        private InnerToken nextToken;

        public DeepScanner(final CharSequence s) {
            this.s = s;
            i = 0;
            generateNextToken();
        }

        private void generateNextToken() {
            // Because whitespace is dropped, "12 34" yields two adjacent NUM tokens with no
            // separator between them, and "1 / 2" scans the same as "1/2".
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                ++i;
            }
            if (i >= s.length()) {
                // A null lookahead makes hasNext false, which ends the inner stream.
                nextToken = null;
                return;
            }
            char c = s.charAt(i);
            if (c == '*') {
                nextToken = InnerToken.asterisk();
                ++i;
            } else if (Character.isDigit(c)) {
                final int first = i;
                ++i;
                while (i < s.length() && Character.isDigit(s.charAt(i))) {
                    ++i;
                }
                final String digits = s.subSequence(first, i).toString();
                try {
                    nextToken = InnerToken.num(Integer.parseInt(digits));
                } catch (final NumberFormatException e) {
                    // Only digits are in this run, so parsing can fail only on int overflow; such
                    // a run is kept as ALPH text.
                    nextToken = InnerToken.alph(digits);
                }
            } else if (Character.isLetter(c)) {
                final int first = i;
                ++i;
                while (i < s.length() && Character.isLetter(s.charAt(i))) {
                    ++i;
                }
                nextToken = InnerToken.alph(s.subSequence(first, i).toString());
            } else {
                // Each such character is its own separator, so "a.-b" holds two separators and
                // scans as ['a'][EMPTY]['b'].
                ++i;
                nextToken = InnerToken.separator();
            }
        }

        @Override
        public boolean hasNext() {
            return nextToken != null;
        }

        @Override
        public InnerToken next() {
            final InnerToken token = nextToken;
            generateNextToken();
            return token;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    private final DeepScanner deepscanner;
    /**
     * Sliding window over the inner stream: the current token decides its output by looking at the
     * one after it.
     */
    private InnerToken currInnerToken, nextInnerToken;
    /**
     * Prefetched public token; null once the input is used up.
     */
    private Token nextToken;

    public MemberNumberScanner(final CharSequence s) {
        deepscanner = new DeepScanner(s);
        // Starting from a BEGIN marker lets a leading separator be seen as a blank first field.
        currInnerToken = InnerToken.begin();
        nextInnerToken = nextFromDeep();
        generateNextToken();
    }

    private InnerToken nextFromDeep() {
        // Once the inner stream is exhausted, a fresh END marker is returned on each call, so the
        // window always has a successor to look at.
        return deepscanner.hasNext() ? deepscanner.next() : InnerToken.end();
    }

    private void shiftTokens() {
        currInnerToken = nextInnerToken;
        nextInnerToken = nextFromDeep();
    }

    /**
     * Advances the window until a token yields output or END becomes current; inner tokens that
     * yield nothing are skipped here.
     */
    private void generateNextToken() {
        while (currInnerToken.getType() != InnerTokenType.END) {
            nextToken = currInnerToken.generateToken(nextInnerToken);
            shiftTokens();
            if (nextToken != null) {
                return;
            }
        }
        nextToken = null;
    }

    @Override
    public boolean hasNext() {
        return nextToken != null;
    }

    @Override
    public Token next() {
        // Returns the prefetched token and prefetches the next; after the end it returns null.
        final Token token = nextToken;
        generateNextToken();
        return token;
    }

    @Override
    public Iterator<Token> iterator() {
        // Returns itself, so a second for-each over the same scanner sees only what is left,
        // usually nothing.
        return this;
    }

    public static List<Token> scan(final CharSequence s) {
        final List<Token> ltoken = new LinkedList<>();
        for (final Token t : new MemberNumberScanner(s)) {
            ltoken.add(t);
            // The check runs after adding, so up to five tokens return a list; a sixth, as in
            // "1/2/3/4/5/6", makes the whole result null.
            if (ltoken.size() > 5) {
                return null;
            }
        }
        return ltoken;
    }

}
