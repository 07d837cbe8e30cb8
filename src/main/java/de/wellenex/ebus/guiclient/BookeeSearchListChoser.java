/*
 * Supplies a search list of bookees. It builds the server query from the inherited selection
 * string, the selected organisation and an optional start/end date pair, derives two display
 * columns from each returned row, and accepts only organisations whose WITHBOOKEES value is
 * Boolean true.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import java.util.Map;

public class BookeeSearchListChoser extends SearchListChoser {

    /**
     * Both dates stay null until their setters are called, and createQuery passes whatever they
     * hold at that moment.
     */
    private XDate start;
    private XDate end;

    public BookeeSearchListChoser(TalkingMap<String, Object> tm) {

	super(
		tm,
		"_IBOOKEENR",
		new MapComparator<>(new String[]{"_IBOOKEENR", "_IPLACENR"}),
		"BOOKEE");
    }

    public void setStartDate(XDate start) {
	this.start = start;
    }

    public void setEndDate(XDate end) {
	this.end = end;
    }

    protected ServerRequest createQuery() {

	return new ServerRequest(
		36010,
		getSelectionString(),
		getSelectedOrg(),
		start,
		end);
    }

    /**
     * Changes and returns the same row map. For example, BOOKEEPRODUCT "A" with BOOKEETYPE null
     * gives P_BOOKEEPRODTYPE "A", both set give "A/B", and both null give an empty string.
     */
    protected Map<String, Object> cookRawData(Map<String, Object> row) {

	row.put("P_PLACE",
	   (String) row.get("CITYABBREV") + "-" + (String) row.get("PLACE"));

	String bookeeprod = (String) row.get("BOOKEEPRODUCT");
	String bookeetype = (String) row.get("BOOKEETYPE");

	row.put("P_BOOKEEPRODTYPE", bookeeprod == null && bookeetype == null
				    ? ""
				    : bookeeprod == null ? bookeetype
					   : bookeetype == null ? bookeeprod
						  : bookeeprod + "/" + bookeetype);
	return row;
    }

    protected String[] getTableHeader() {

	return new String[]{
	    "BOOKEENRINORG",
	    "BOOKEENAME",
	    "P_BOOKEEPRODTYPE",
	    "P_PLACE"};
    }

    protected boolean orgIsRelevant(Map<String, Object> orgrow) {

	Object o = orgrow.get("WITHBOOKEES");
	return o instanceof Boolean
	       && (Boolean) o;
    }
}
