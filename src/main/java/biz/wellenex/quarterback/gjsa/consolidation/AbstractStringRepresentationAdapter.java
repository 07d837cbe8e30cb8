/*
 * Turns glue objects into a string representation and back, for replies and requests alike. Both
 * generating calls go to one generate method and both parsing calls to one parse method, so a
 * subclass supplies only those two. Each parse result is cast to a string-keyed map before it is
 * returned.
 */
package biz.wellenex.quarterback.gjsa.consolidation;

import java.util.Map;

/**
 * An abstract implementation of StringRepresentationAdapter to simplify implementation
 * of this kind of adapter.
 */
public abstract class AbstractStringRepresentationAdapter
   implements StringRepresentationAdapter {
   @Override
   public String generateReply(final Object glueobject) {
      return generate(glueobject);
   }

   @Override
   public String generateRequest(final Object glueobject) {
      return generate(glueobject);
   }

   @Override
   public Map<String, Object> parseReply(final String representation, final ConsolidationHints hints) {
      return (Map<String, Object>) parse(representation, hints);
   }

   @Override
   public Map<String, Object> parseRequest(final String representation, final ConsolidationHints hints) {
      return (Map<String, Object>) parse(representation, hints);
   }
}
