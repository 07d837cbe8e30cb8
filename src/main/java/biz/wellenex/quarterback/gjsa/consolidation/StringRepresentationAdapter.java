package biz.wellenex.quarterback.gjsa.consolidation;

import java.util.Map;

/**
 * Converts the glue form to text and back, in one {@link StringRepresentationFormat}.
 */
public interface StringRepresentationAdapter {
   /**
    * @return The text of any glue value.
    */
   String generate(Object glue);

   /**
    * @return The glue value of a text.
    */
   Object parse(String representation, ConsolidationHints hints);

   /**
    * @return The text of a reply envelope's glue map.
    */
   String generateReply(Object glue);

   /**
    * @return The text of a request envelope's glue map.
    */
   String generateRequest(Object glue);

   Map<String, Object> parseReply(String representation, ConsolidationHints hints);

   Map<String, Object> parseRequest(String representation, ConsolidationHints hints);
}
