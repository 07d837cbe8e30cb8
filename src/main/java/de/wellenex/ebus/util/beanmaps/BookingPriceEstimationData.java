/*
 * Carries the outcome of a booking price estimation: implicit billing rows, the estimated booking
 * as a key-value map and a text protocol of the estimation. Only the billing rows are processed
 * when set; the other values are stored and returned as given.
 */
package de.wellenex.ebus.util.beanmaps;

import biz.wellenex.quarterback.util.SelfMappingBean;

import de.cyteria.quarterback.functional.OptionalUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * container class for results of estimated booking prices
 */
public class BookingPriceEstimationData extends SelfMappingBean
{
	private List<Map<String, Object>> implicitbillingdata;

	private Map<String, Object> estimatedbooking;

	private List<String> estimationprotocol;

	public void setImplicitBillingData(List<Map<String, Object>> implicitBillingData)
	{
		// A null list stays null; otherwise each row passes through a peek that removes its
		// CALCULATION_RESULT entry, and the rows are collected into a new list.
		this.implicitbillingdata = Optional.ofNullable(implicitBillingData).map(ibd -> ibd.stream())
					.map(ib -> ib.map(OptionalUtils.peek(m -> m.remove("CALCULATION_RESULT"))).collect(Collectors.toList()))
					.orElse(null);
	}

	public List<Map<String, Object>> getImplicitBillingData()
	{
		return implicitbillingdata;
	}

	public void setEstimatedBooking(Map<String, Object> estimatedBooking)
	{
		this.estimatedbooking = estimatedBooking;
	}

	public Map<String, Object> getEstimatedBooking()
	{
		return this.estimatedbooking;
	}

	public void setEstimationProtocol(List<String> estimationProtocol)
	{
		this.estimationprotocol = estimationProtocol;
	}

	public List<String> getEstimationProtocol()
	{
		return this.estimationprotocol;
	}

	public boolean hasPricingData()
	{
		// False both for a null list and for an empty one.
		return this.implicitbillingdata != null && this.implicitbillingdata.isEmpty() == false;
	}
}
