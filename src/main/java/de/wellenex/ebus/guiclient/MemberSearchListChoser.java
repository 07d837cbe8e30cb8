/*
 * Adapts SearchListChoser to members, keyed and sorted by _IMEMNR. createQuery picks the column
 * set from the selected organisation's capability 8000 before building the search request, and
 * cookRawData fills the sub-number column only for values above -1.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.OrgCapabilities;

import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class MemberSearchListChoser extends SearchListChoser {
	
	private static final String[] TABLEHEADER = new String[]{
		"NRINORG",
		"P_SUBNRINORG",
		"ORGOUTERNR",
		"ALPHINORG",
		"NAME",
		"PRENAME",
		"SUPERMEMBERFULLNAME"
	};
	private static final String[] EXTERNAL_REF_HEADERS = new String[]{
		"EXTERNALID",
		"EXTERNALSYSTEMNAME"
	};
	private static final String[] TABLEHEADER_WITH_EXTERNAL_ID = (String[]) ArrayUtils.addAll(TABLEHEADER, EXTERNAL_REF_HEADERS);

	public MemberSearchListChoser(final TalkingMap<String, Object> model) {
		super(model, "_IMEMNR", new MapComparator<>(new String[]{"_IMEMNR"}), "MEMBER");
	}

	@Override
	protected ServerRequest createQuery() {
		// The header is set on every query, so switching organisations switches the column set.
		int orgnr = getSelectedOrg();
		final OrgCapabilities orgcapa = ((Map<String, OrgCapabilities>) mcmodel.get("ADMINDATA")).get("ORGCAPABILITIES");
		if (orgcapa.hasCap(orgnr, 8000)) {
			datatablemodel.setHeader(TABLEHEADER_WITH_EXTERNAL_ID);
		} else {
			datatablemodel.setHeader(TABLEHEADER);
		}
		return new ServerRequest(36000, getSelectionString(), orgnr);
	}
	
	@Override
	protected Map<String, Object> cookRawData(final Map<String, Object> rawrow) {
		// The cast requires SUBNRINORG to be a non-null Integer in every row.
		final int sn = (Integer) rawrow.get("SUBNRINORG");
		if (sn > -1) {
			rawrow.put("P_SUBNRINORG", sn);
		}
		return rawrow;
	}

	@Override
	protected String[] getTableHeader() {
		return TABLEHEADER;
	}
	
	@Override
	protected boolean orgIsRelevant(Map<String, Object> org) {
		// Only a Boolean true counts; a missing or non-Boolean WITHMEMBERS entry excludes the
		// organisation.
		final Object wms = org.get("WITHMEMBERS");
		return ((wms instanceof Boolean) && ((Boolean)wms));
	}

}
