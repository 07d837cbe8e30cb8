package biz.wellenex.quarterback.gjsa.consolidation;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Generic bridge pairing a consolidator ID with a BoSCaP tag: the glue map is written as
 * "tag(KEY=value ...)" and read back into a map with "*C" set to the ID.
 */
public class FallbackBoSCaPBridge extends DefaultBoSCaPBridge<Object> {
   private final String id;
   private final String boscapid;

   public FallbackBoSCaPBridge(final String id, final String boscapid) {
      super(true);
      this.id = id;
      this.boscapid = boscapid;
   }

   @Override
   public String getID() {
      return id;
   }

   @Override
   public String getBoSCaPID() {
      return boscapid;
   }

   @Override
   public void generateContent(final Writer w, final Map<String, Object> data, final BoSCaPGenerator generator)
      throws IOException {
      generator.generateAnyMapContent(w, data, BoSCaPGenerator.MapMode.STRINGKEY);
   }

   @Override
   protected Map<String, Object> parseContent(final BoSCaPParser parser) {
      return parser.parseToMap(map().get());
   }
}
