package biz.wellenex.quarterback.gjsa.consolidation;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

/**
 * Registry of the request parameters (passwords and the like) that log output must not show.
 */
public final class DelicateParameters {
   public static final int[] EMPTYINTARRAY = new int[0];

   /**
    * Command number to the sorted indexes of its delicate parameters.
    */
   private static final Map<Integer, int[]> delicaterequests = new ConcurrentHashMap<>();

   private DelicateParameters() {}

   /**
    * Mark parameters of a command as delicate; indexes of earlier calls for the same command are
    * kept.
    */
   public static void addDelicateRequestParams(final int command, final int[] paramindexes) {
      delicaterequests.merge(command, paramindexes,
         (a, b) -> IntStream.concat(Arrays.stream(a), Arrays.stream(b)).distinct().sorted().toArray());
   }

   /**
    * @return The indexes of the delicate parameters of the command; empty if it has none.
    */
   public static int[] getDelicateRequestParams(final int command) {
      return delicaterequests.getOrDefault(command, EMPTYINTARRAY);
   }

   /**
    * @return Whether the result of a reply type is delicate. No reply type is registered as
    *         delicate, so this is false; replies hide their data through their own NOLOG flag.
    */
   public static boolean isDelicateReply(final int type) {
      return false;
   }
}
