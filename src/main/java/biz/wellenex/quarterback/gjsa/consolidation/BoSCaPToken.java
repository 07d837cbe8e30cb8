package biz.wellenex.quarterback.gjsa.consolidation;

/**
 * One token of a BoSCaP text.
 */
public class BoSCaPToken {
   private final BoSCaPTokenType type;
   private final String content;
   private final int position;

   public BoSCaPToken(final BoSCaPTokenType type, final String content, final int position) {
      this.type = type;
      this.content = content;
      this.position = position;
   }

   public BoSCaPTokenType getType() {
      return type;
   }

   /**
    * @return The token text; quoted strings come without quotes, headers without "(", keys
    *         without "=".
    */
   public String getContent() {
      return content;
   }

   /**
    * @return The offset of the token in the text.
    */
   public int getPosition() {
      return position;
   }

   /**
    * @return Whether this is ")" or the end of the text.
    */
   public boolean isCloseOrEnd() {
      return type == BoSCaPTokenType.CLOSEGROUP || type == BoSCaPTokenType.END;
   }

   @Override
   public String toString() {
      return type + (content == null ? "" : " \"" + content + "\"") + " at " + position;
   }
}
