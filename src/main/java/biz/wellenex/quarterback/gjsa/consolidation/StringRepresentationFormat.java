package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.gjsa.core.ParserException;
import biz.wellenex.quarterback.gjsa.core.QJCCConsolidators;

import de.cyteria.json.adapter.NativeTypesJSONAdapter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Map;

/**
 * The text formats of the glue form, each with its {@link StringRepresentationAdapter}.
 */
public enum StringRepresentationFormat {
   /**
    * BoSCaP: envelopes in their compact forms (QJCCConsolidators' Request-/ReplyServerEnvelope
    * bridges), other values as written by {@link BoSCaPGenerator}.
    */
   BOSCAP(new BoSCaPAdapter()),
   /**
    * JSON: the glue form as it is, through {@link NativeTypesJSONAdapter}.
    */
   JSON(new JSONAdapter());

   private final StringRepresentationAdapter adapter;

   StringRepresentationFormat(final StringRepresentationAdapter adapter) {
      this.adapter = adapter;
   }

   public StringRepresentationAdapter getAdapter() {
      return adapter;
   }

   /**
    * Runs a parse step; any failure in it means the text is malformed.
    */
   private static <T> T parsing(final java.util.function.Supplier<T> step) {
      try {
         return step.get();
      } catch (final ParserException pe) {
         throw pe;
      } catch (final RuntimeException e) {
         throw new ParserException("error.malformedtext|" + e, e);
      }
   }

   private static final class BoSCaPAdapter implements StringRepresentationAdapter {
      private final BoSCaPBridge<?> requestbridge = new QJCCConsolidators.RequestServerEnvelopeBoSCaPBridge();
      private final BoSCaPBridge<?> replybridge = new QJCCConsolidators.ReplyServerEnvelopeBoSCaPBridge();

      private interface GenerateStep {
         void run(Writer w, BoSCaPGenerator g) throws IOException;
      }

      private static String generating(final GenerateStep step) {
         final StringWriter w = new StringWriter();
         try {
            step.run(w, new BoSCaPGenerator());
         } catch (final IOException e) {
            throw new UncheckedIOException(e);
         }
         return w.toString();
      }

      @Override
      public String generate(final Object glue) {
         return generating((w, g) -> g.generate(w, glue));
      }

      @Override
      @SuppressWarnings("unchecked")
      public String generateReply(final Object glue) {
         return generating((w, g) -> replybridge.generate(w, (Map<String, Object>) glue, g));
      }

      @Override
      @SuppressWarnings("unchecked")
      public String generateRequest(final Object glue) {
         return generating((w, g) -> requestbridge.generate(w, (Map<String, Object>) glue, g));
      }

      @Override
      public Object parse(final String representation, final ConsolidationHints hints) {
         return parsing(() -> {
            final BoSCaPParser p = new BoSCaPParser(representation, hints);
            final Object glue = p.parse();
            checkEnd(p.getNextToken());
            return glue;
         });
      }

      @Override
      public Map<String, Object> parseReply(final String representation, final ConsolidationHints hints) {
         return parseEnvelope(replybridge, representation, hints);
      }

      @Override
      public Map<String, Object> parseRequest(final String representation, final ConsolidationHints hints) {
         return parseEnvelope(requestbridge, representation, hints);
      }

      private static Map<String, Object> parseEnvelope(final BoSCaPBridge<?> bridge, final String representation,
         final ConsolidationHints hints) {
         return parsing(() -> {
            final BoSCaPParser p = new BoSCaPParser(representation, hints);
            final Map<String, Object> glue = bridge.parse(p.getNextToken(), p);
            // the envelope bridges also stop at a stray ")", which must not end the text early
            if (!p.isAtEnd()) {
               throw new ParserException("error.boscapsyntax|unexpected )");
            }
            return glue;
         });
      }

      private static void checkEnd(final BoSCaPToken t) {
         if (t.getType() != BoSCaPTokenType.END) {
            throw new ParserException("error.boscapsyntax|unexpected " + t);
         }
      }
   }

   private static final class JSONAdapter extends AbstractStringRepresentationAdapter {
      private final NativeTypesJSONAdapter json = new NativeTypesJSONAdapter();

      /**
       * Writes any glue value; the texts of envelopes and other objects are JSON objects (other
       * values are wrapped into an object, and their text is taken out of it).
       */
      @Override
      @SuppressWarnings("unchecked")
      public String generate(final Object glue) {
         if (glue instanceof Map) {
            return json.mapToJSON((Map<String, Object>) glue);
         }
         // the wrapping object leaves a null value out
         if (glue == null) {
            return "null";
         }
         final String wrapped = json.mapToJSON(Collections.singletonMap("V", glue));
         return wrapped.substring(wrapped.indexOf(':') + 1, wrapped.lastIndexOf('}')).strip();
      }

      /**
       * Reads any JSON value (NativeTypesJSONAdapter reads objects only, so the text is wrapped
       * into one).
       */
      @Override
      public Object parse(final String representation, final ConsolidationHints hints) {
         return parsing(() -> representation.stripLeading().startsWith("{") ? json.jsonToMap(representation)
            : json.jsonToMap("{\"V\":" + representation + "\n}").get("V"));
      }
   }
}
