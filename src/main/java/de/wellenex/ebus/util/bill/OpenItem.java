package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.XDate;

/**
 * Record for an open item.
 */
public record OpenItem(String invoice, XDate date, Double value, Double openValue) {
}
