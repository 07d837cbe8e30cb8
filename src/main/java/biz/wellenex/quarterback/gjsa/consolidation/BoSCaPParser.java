package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ParserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads BoSCaP text into the glue form. Scalars, plain lists "v(...)"/"l(...)", plain maps
 * "h(KEY=value ...)"/"m(key value ...)", enum values "{ENUM:VALUE}" and enum maps
 * "m[em:ENUM](...)" are read here; any other group "tag(...)" goes to the {@link BoSCaPBridge}
 * registered for its tag.
 */
public class BoSCaPParser {
   private static final Pattern INTPATTERN = Pattern.compile("-?\\d+");
   private static final Pattern LONGPATTERN = Pattern.compile("-?\\d+L");
   private static final Pattern DOUBLEPATTERN =
      Pattern.compile("-?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?|-?Infinity|NaN");

   private final String text;
   private final ConsolidationHints hints;
   private int pos = 0;
   private BoSCaPToken lasttoken = null;

   public BoSCaPParser(final String text, final ConsolidationHints hints) {
      this.text = text;
      this.hints = hints;
   }

   public ConsolidationHints getHints() {
      return hints;
   }

   /**
    * @return Whether the last token read was the end of the text.
    */
   boolean isAtEnd() {
      return lasttoken != null && lasttoken.getType() == BoSCaPTokenType.END;
   }

   /**
    * Characters that end a bare word.
    */
   private static boolean isDelimiter(final char c) {
      return Character.isWhitespace(c) || "()\";&{}=[]".indexOf(c) >= 0;
   }

   /**
    * @return Whether s can be written as a bare key "s=".
    */
   static boolean isBareKey(final String s) {
      if (s.isEmpty()) {
         return false;
      }
      for (int i = 0; i < s.length(); i++) {
         if (isDelimiter(s.charAt(i))) {
            return false;
         }
      }
      return true;
   }

   private ParserException error(final String what, final int at) {
      return new ParserException("error.boscapsyntax|" + what + "|" + at);
   }

   /**
    * @return The next token; at the end of the text an END token (again on every further call).
    * @throws ParserException for characters that start no token or an unterminated string.
    */
   public BoSCaPToken getNextToken() {
      lasttoken = readToken();
      return lasttoken;
   }

   private BoSCaPToken readToken() {
      final int len = text.length();
      while (pos < len && Character.isWhitespace(text.charAt(pos))) {
         pos++;
      }
      final int start = pos;
      if (pos >= len) {
         return new BoSCaPToken(BoSCaPTokenType.END, null, start);
      }
      final char c = text.charAt(pos);
      switch (c) {
         case ')':
            pos++;
            return new BoSCaPToken(BoSCaPTokenType.CLOSEGROUP, ")", start);
         case ';':
            pos++;
            return new BoSCaPToken(BoSCaPTokenType.COMMANDSEPARATOR, ";", start);
         case '&':
            pos++;
            return new BoSCaPToken(BoSCaPTokenType.AMPERSAND, "&", start);
         case '"': {
            final StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
               if (pos >= len) {
                  throw error("unterminated string", start);
               }
               final char d = text.charAt(pos++);
               if (d == '"') {
                  break;
               }
               if (d == '\\') {
                  if (pos >= len) {
                     throw error("unterminated string", start);
                  }
                  sb.append(text.charAt(pos++));
               } else {
                  sb.append(d);
               }
            }
            if (pos < len && text.charAt(pos) == '=') {
               pos++;
               return new BoSCaPToken(BoSCaPTokenType.KEY, sb.toString(), start);
            }
            return new BoSCaPToken(BoSCaPTokenType.QUOTEDSTRING, sb.toString(), start);
         }
         case '[': {
            final int end = text.indexOf(']', pos);
            if (end < 0 || !INTPATTERN.matcher(text.substring(pos + 1, end)).matches()) {
               throw error("bad [number]", start);
            }
            pos = end + 1;
            return new BoSCaPToken(BoSCaPTokenType.BRACEDINT, text.substring(start + 1, end), start);
         }
         case '{': {
            final int end = text.indexOf('}', pos);
            if (end < 0 || text.indexOf(':', pos) < 0 || text.indexOf(':', pos) > end) {
               throw error("bad {ENUM:VALUE}", start);
            }
            pos = end + 1;
            return new BoSCaPToken(BoSCaPTokenType.ENUM, text.substring(start + 1, end), start);
         }
         case '(':
         case ']':
         case '}':
         case '=':
            throw error("unexpected '" + c + "'", start);
         default:
            break;
      }
      // a bare word, possibly with "[...]" inside (as in "l[al](")
      while (pos < len) {
         final char d = text.charAt(pos);
         if (d == '[') {
            final int end = text.indexOf(']', pos);
            if (end < 0) {
               throw error("unterminated [", pos);
            }
            pos = end + 1;
         } else if (isDelimiter(d)) {
            break;
         } else {
            pos++;
         }
      }
      final String word = text.substring(start, pos);
      if (pos < len && text.charAt(pos) == '(') {
         pos++;
         return new BoSCaPToken(BoSCaPTokenType.OPENGROUP, word, start);
      }
      if (pos < len && text.charAt(pos) == '=') {
         pos++;
         return new BoSCaPToken(BoSCaPTokenType.KEY, word, start);
      }
      return new BoSCaPToken(INTPATTERN.matcher(word).matches() ? BoSCaPTokenType.UNQUOTEDINT : BoSCaPTokenType.WORD,
         word, start);
   }

   /**
    * @return The content of the next token.
    */
   public String getNextContent() {
      return getNextToken().getContent();
   }

   /**
    * @return The next complete value, as glue.
    */
   public Object parse() {
      return parse(getNextToken());
   }

   /**
    * @param first The first token of the value, already read.
    * @return The value, as glue.
    * @throws ParserException if the tokens form no value.
    */
   public Object parse(final BoSCaPToken first) {
      final String content = first.getContent();
      switch (first.getType()) {
         case QUOTEDSTRING:
            return content;
         case UNQUOTEDINT:
            return parseInteger(content);
         case WORD:
            return parseWord(content);
         case ENUM: {
            final int colon = content.indexOf(':');
            return new AbstractConverterBase.MapBuilder().add("*C", "enum").add("ENUM", content.substring(0, colon))
               .add("VALUE", content.substring(colon + 1)).get();
         }
         case OPENGROUP:
            return parseGroup(first);
         default:
            throw error("unexpected " + first.getType(), first.getPosition());
      }
   }

   private static Object parseInteger(final String content) {
      try {
         return Integer.valueOf(content);
      } catch (final NumberFormatException e) {
         try {
            return Long.valueOf(content);
         } catch (final NumberFormatException e2) {
            return content;
         }
      }
   }

   /**
    * true, false, null, NULLOBJECT, 42L and floating point numbers have their meaning; any other
    * bare word is a string.
    */
   private static Object parseWord(final String content) {
      switch (content) {
         case "true":
            return Boolean.TRUE;
         case "false":
            return Boolean.FALSE;
         case "null":
            return null;
         case "NULLOBJECT":
            return new AbstractConverterBase.MapBuilder().add("*C", "nullobject").get();
         default:
            break;
      }
      if (LONGPATTERN.matcher(content).matches()) {
         return Long.valueOf(content.substring(0, content.length() - 1));
      }
      if (DOUBLEPATTERN.matcher(content).matches()) {
         return Double.valueOf(content);
      }
      return content;
   }

   private Object parseGroup(final BoSCaPToken header) {
      final String tag = header.getContent();
      switch (tag) {
         case "v":
         case "l":
            return parseToList(new ArrayList<>());
         case "h":
            return parseToMap(new HashMap<String, Object>());
         case "m":
            return parseToMap(new HashMap<Object, Object>());
         default:
            break;
      }
      if (tag.startsWith("m[em:") && tag.endsWith("]")) {
         return new AbstractConverterBase.MapBuilder().add("*C", "emap").add("ENUM", tag.substring(5, tag.length() - 1))
            .add("DATA", parseToList(new LinkedList<>())).get();
      }
      final BoSCaPBridge<?> bridge = GJSACore.getBoSCaPBridgeForBoSCaPID(tag);
      if (bridge != null) {
         return bridge.parse(header, this);
      }
      // a registered class without bridge of its own, as written by BoSCaPGenerator
      if (GJSACore.getConsolidator(tag) != null) {
         return parseToMap(new AbstractConverterBase.MapBuilder().add("*C", tag).get());
      }
      throw error("unknown tag " + tag, header.getPosition());
   }

   /**
    * Read values up to and including the group's ")"; a key "KEY=" is added as the string "KEY",
    * so map content gives the flat list [k,v,k,v...].
    */
   public <L extends List<Object>> L parseToList(final L list) {
      for (BoSCaPToken t = getNextToken(); t.getType() != BoSCaPTokenType.CLOSEGROUP; t = getNextToken()) {
         if (t.getType() == BoSCaPTokenType.END) {
            throw error("missing )", t.getPosition());
         }
         list.add(t.getType() == BoSCaPTokenType.KEY ? t.getContent() : parse(t));
      }
      return list;
   }

   /**
    * Read key/value pairs up to and including the group's ")". A key is a "KEY=" token or any
    * value.
    */
   @SuppressWarnings("unchecked")
   public <M extends Map<?, ?>> M parseToMap(final M map) {
      for (BoSCaPToken t = getNextToken(); t.getType() != BoSCaPTokenType.CLOSEGROUP; t = getNextToken()) {
         if (t.getType() == BoSCaPTokenType.END) {
            throw error("missing )", t.getPosition());
         }
         final Object key = t.getType() == BoSCaPTokenType.KEY ? t.getContent() : parse(t);
         ((Map<Object, Object>) map).put(key, parse());
      }
      return map;
   }

   public Map<String, Object> parseToMap() {
      return parseToMap(new HashMap<String, Object>());
   }

   /**
    * Skip to and consume the ")" of the current group, passing over nested groups.
    */
   public void closeGroup() {
      int depth = 0;
      for (BoSCaPToken t = getNextToken();; t = getNextToken()) {
         switch (t.getType()) {
            case OPENGROUP:
               depth++;
               break;
            case CLOSEGROUP:
               if (depth-- == 0) {
                  return;
               }
               break;
            case END:
               throw error("missing )", t.getPosition());
            default:
               break;
         }
      }
   }
}
