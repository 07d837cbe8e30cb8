package biz.wellenex.quarterback.gjsa.consolidation;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes the glue form of one class tag ({@link #getID()}) as BoSCaP text and reads it back.
 * A null getID() means the bridge only parses, a null {@link #getBoSCaPID()} that it only
 * generates.
 */
public interface BoSCaPBridge<T> extends ConverterBase<T> {
   /**
    * @return The tag written on the wire before "(".
    */
   String getBoSCaPID();

   /**
    * @return Further tags accepted when parsing.
    */
   String[] getAlternativeBoSCaPIDs();

   /**
    * Write the glue map, including its header and closing ")".
    */
   void generate(Writer w, Map<String, Object> glue, BoSCaPGenerator generator) throws IOException;

   /**
    * Read the content after the header token "id(", up to and including the group's ")".
    *
    * @return The glue map.
    */
   Map<String, Object> parse(BoSCaPToken headertoken, BoSCaPParser parser);
}
