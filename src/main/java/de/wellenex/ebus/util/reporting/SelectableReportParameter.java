/*
 * Report parameter whose selectable values are numbered strings, filled by init from the database
 * and convertible to a map.
 */
package de.wellenex.ebus.util.reporting;

import biz.wellenex.quarterback.util.Mappable;
import biz.wellenex.quarterback.util.NumberedString;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.List;

public interface SelectableReportParameter extends Mappable {

	List<NumberedString> getValues();

	void init(ConnectionProvider connectionProvider);

}
