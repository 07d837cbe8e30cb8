package biz.wellenex.quarterback.util;

/**
 * If SQL checks whether periods overlap there are two ways to do this:
 * 
 * <p>
 * The simple way is A.end &gt;= B.t_created AND A.t_created &lt;= B.end. This
 * does not respect the seconds elapsed since midnight, only the dates matter.
 * This means that exactly the next period begins on the next day. Is the first
 * period to end at 12 o'clock on Monday 7th then the next period begins on
 * Monday 7th at 0 o'clock. The value is 0 while there are 24 hours ahead! That
 * for the complementary "exactly gapless" test.
 * </p>
 * 
 * <p>
 * Respecting minutes on the dates means A.end &gt; B.t_created and A.t_created
 * &lt; B.end. And that means that between A and B there is nearly an infinitely
 * small line on the same date (DateTime) as defined in the representing class
 * for time periods. That is not compared to 24 h but to the maximum number of
 * secondes exactly as the result of compareTo() of dateTime would say.
 * </p>
 * 
 */

public enum TimeRangeOverlapMode {

	/**
	 * Nothing is counted as overlapping.
	 */
	NONE {

		// Same flags as CLOSED, so code that reads only the two flags treats NONE and CLOSED
		// alike.
		@Override
		public boolean leftOpen() {

			return false;
		}

		@Override
		public boolean rightOpen() {

			return false;
		}
	},

	/**
	 * Respect dates on end/start-comparison. Equality does not overlap.
	 */
	CLOSED {

		@Override
		public boolean leftOpen() {

			return false;
		}

		@Override
		public boolean rightOpen() {

			return false;
		}
	},

	/**
	 * Respect dates and minutes on end-comparison. Equality does overlap.
	 * Equality of starts is not tested.
	 */
	LEFTOPEN {

		// Only the comparison against the earlier timestamp is open.
		@Override
		public boolean leftOpen() {

			return true;
		}

		@Override
		public boolean rightOpen() {

			return false;
		}
	},

	/**
	 * Respect dates and minutes on end-comparison. Equality of minutes does
	 * overlap. Equality of starts is not tested.
	 */
	RIGHTOPEN {

		// Only the comparison against the later timestamp is open.
		@Override
		public boolean leftOpen() {

			return false;
		}

		@Override
		public boolean rightOpen() {

			return true;
		}
	},

	/**
	 * Respect only dates. Equality does overlap.
	 */
	OPEN {

		// The only mode where both flags are true.
		@Override
		public boolean leftOpen() {

			return true;
		}

		@Override
		public boolean rightOpen() {

			return true;
		}
	};

	/**
	 * @return should the query be done with &gt; for the earlier and &lt; for the
	 *         later timestamp or with comparing it with &gt;=/&gt;= in the first
	 *         and &lt;=/&lt; the second
	 */
	public abstract boolean leftOpen();

	/**
	 * True only for RIGHTOPEN and OPEN, just as leftOpen is true only for LEFTOPEN and OPEN. The
	 * two flags are independent, so callers must check both.
	 */
	public abstract boolean rightOpen();
}
