package biz.wellenex.quarterback.gjsa.consolidation;

/**
 * Options for converting objects to and from the glue form.
 */
public class ConsolidationHints {
   /**
    * The hints for normal transport.
    */
   public static final ConsolidationHints DEFAULTHINTS = new ConsolidationHints(false, false);
   /**
    * Numbers stay native instead of being wrapped as e.g. {"*C":"long","VALUE":n}.
    */
   public static final ConsolidationHints FLATHINTS = new ConsolidationHints(false, true);
   /**
    * For log output: delicate parameters and replies are replaced by "###".
    */
   public static final ConsolidationHints HIDEDELICATEHINTS = new ConsolidationHints(true, false);

   private final boolean protocolhidedelicate;
   private final boolean flat;

   public ConsolidationHints(final boolean protocolhidedelicate, final boolean flat) {
      this.protocolhidedelicate = protocolhidedelicate;
      this.flat = flat;
   }

   public boolean isProtocolHideDelicate() {
      return protocolhidedelicate;
   }

   public boolean isFlat() {
      return flat;
   }
}
