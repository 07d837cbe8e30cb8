package biz.wellenex.quarterback.gjsa.consolidation;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Bridge for the usual form "id(content)": subclasses write and read only the content.
 */
public abstract class DefaultBoSCaPBridge<T> extends AbstractBoSCaPBridge<T> {
   /**
    * Whether parseContent consumes the closing ")" itself (e.g. through parseToMap); otherwise
    * parse skips to it after parseContent.
    */
   private final boolean contentclosesgroup;

   public DefaultBoSCaPBridge() {
      this(false);
   }

   public DefaultBoSCaPBridge(final boolean contentclosesgroup) {
      this.contentclosesgroup = contentclosesgroup;
   }

   /**
    * Write the content between "(" and ")".
    */
   public abstract void generateContent(Writer w, Map<String, Object> data, BoSCaPGenerator generator)
      throws IOException;

   /**
    * Read the content after "(".
    */
   protected abstract Map<String, Object> parseContent(BoSCaPParser parser);

   @Override
   public void generate(final Writer w, final Map<String, Object> data, final BoSCaPGenerator generator)
      throws IOException {
      w.append(getBoSCaPID()).append("(");
      generateContent(w, data, generator);
      w.append(")");
   }

   @Override
   public Map<String, Object> parse(final BoSCaPToken headertoken, final BoSCaPParser parser) {
      final Map<String, Object> data = parseContent(parser);
      if (!contentclosesgroup) {
         parser.closeGroup();
      }
      return data;
   }
}
