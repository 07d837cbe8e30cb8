/*
 * Command exception for pricing failures, offering the cause, message and no-argument constructors
 * of CommandException.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.CommandException;

public class PricingException extends CommandException
{
	public PricingException(Throwable ex)
	{
		super(ex);
	}

	public PricingException(String pMessage)
	{
		super(pMessage) ;
	}

	public PricingException()
	{
		super();
	}
}
