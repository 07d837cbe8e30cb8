/*
 * Splits a string into pieces where each offset unit stands for burstFactor characters; every page
 * is a single string.
 */
package de.cyteria.quarterback.burst;

import biz.wellenex.quarterback.util.StringUtilities;

import java.util.Collections;
import java.util.List;

public class StringBurstMaker extends BurstMaker<String> {
	
	private final String fullString;
	
	private final int burstFactor;
	
	private int nextOffset;

    public StringBurstMaker(final String fullString, final int BF) {
        this.fullString = fullString;
        this.burstFactor = BF;
        this.nextOffset = 0;
    }

    public StringBurstMaker(final String fullString) {
        this(fullString, 1024);
    }

	@Override
	public List<String> page(final int offset, final int requestedlength) {
		// With burstFactor 1024, a page at offset 2 of length 3 passes bounds 2048 and 5120 to
		// maxSubString and sets the next offset to 5.
		nextOffset = offset + requestedlength;
                return Collections.singletonList(StringUtilities.maxSubString(fullString, offset * burstFactor, (offset + requestedlength) * burstFactor));
	}

	@Override
	public boolean linearContinueable() {
		return nextOffset * burstFactor < fullString.length();
	}	
}
