package biz.wellenex.quarterback.gjsa.consolidation;

/**
 * Shared helper of the collection consolidators.
 */
final class ConsolidatorSupport {
   private ConsolidatorSupport() {}

   /**
    * Create an instance through the public no-argument constructor.
    */
   static Object newInstance(final Class<?> c) {
      try {
         return c.getConstructor().newInstance();
      } catch (final ReflectiveOperationException e) {
         throw new IllegalArgumentException("error.cannotinstantiate|" + c.getName(), e);
      }
   }
}
