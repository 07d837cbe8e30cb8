/*
 * Shared base for member-linked assignment tables whose foreign reference column is served by a
 * second model held in otherdata. setMemberData stores the member's map, externalize copies its
 * number fields into each row, and load passes through otherdata.loadIfNeeded before loadImpl.
 * Every edit, add and revoke fires a table event and then a COLOR property change carrying the
 * current getColor value. Subclasses assign otherdata only after this constructor has finished, so
 * it is still null during the setSessionConnector call below, and the methods here check it for
 * null.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.util.DataState;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class MemberToXXXGroupDataModel extends GenericDataModel
        implements MemberToXXXModel {

    /**
     * Model behind the foreign reference column; set by subclasses, and null-checked before each
     * use here.
     */
    protected GenericDataModel otherdata;

    /**
     * Member row handed over by setMemberData; cleared by clear, and loadForced does not load
     * while it is null.
     */
    protected  Map<String, Object> memberdata = null;

    public MemberToXXXGroupDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(dmf);
        // Applied to every subclass; MobilockToRealBookeeDataModel, which does not extend this
        // class, sets the same property itself.
        putLoadingProperty("CURRENTONLY", Boolean.TRUE);
        setSessionConnector(sc);
        setOrgOuterNr(dmf.getOrgOuterNr());
    }

    @Override
    protected void load(Runnable run) {

        if (otherdata != null) {
            otherdata.loadIfNeeded(() -> loadImpl(run));
        } else {
            loadImpl(run);
        }
    }

    @Override
    public void setMemberData(Map<String, Object> memberdata) {

        this.memberdata = memberdata;
        // The map is stored by reference, so changes the caller makes to it later are also seen by
        // exports.
        exportmodifiers.put("MEMBERDATA1", this.memberdata);
    }

    @Override
    protected void prepareSavingList(List<Map<String, Object>> chngs) {

        // Changed rows are saved ordered by their STARTED value, as MapComparator compares it.
        Collections.sort(chngs, new MapComparator("STARTED"));
    }

    @Override
    public void revoke(int[] rows) {

        super.revoke(rows);
        // The whole table is refreshed because revoked rows may change or vanish; the color event
        // uses null as its old value.
        fireTableDataChanged();
        firePropertyChange("COLOR", null, getColor());
    }

    @Override
    public void revokeAll() {
        super.revokeAll();
        fireTableDataChanged();
        firePropertyChange("COLOR", null, getColor());

    }

    @Override
    public Map<String, Object> addNew() {

        Map<String, Object> rc = super.addNew();
        fireTableDataChanged();
        // The new row refreshes the whole table, and the color event is sent with DataState.OK as
        // its old value.
        firePropertyChange("COLOR", DataState.OK, getColor());
        return rc;
    }

    @Override
    public void pseudoSetValueAt(Object value, int row, int col) {

        super.pseudoSetValueAt(value, row, col);
        fireTableCellUpdated(row, col);
        firePropertyChange("COLOR", DataState.OK, getColor());
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        super.setValueAt(value, row, col);
        fireTableCellUpdated(row, col);
        firePropertyChange("COLOR", DataState.OK, getColor());
    }

    @Override
    public void setSessionConnector(SessionConnector sc) {

        // Passes the same connector on to otherdata so that both models use one session.
        super.setSessionConnector(sc);
        if(otherdata != null) {
            otherdata.setSessionConnector(sc);
        }

    }

    @Override
    public void clear() {

        // Dropping the member here means loadForced and the MEMBER fields in externalize stay
        // inactive until setMemberData runs again.
        memberdata = null;
        super.clear();
    }

    @Override
    protected void externalize(Map<String, Object> bean) {

        if (memberdata != null) {
            // The member's four number fields get a MEMBER prefix on each outgoing row; no member
            // means no such fields.
            bean.put("MEMBERNRINORG", memberdata.get("NRINORG"));
            bean.put("MEMBERSUBNRINORG", memberdata.get("SUBNRINORG"));
            bean.put("MEMBERALPHINORG", memberdata.get("ALPHINORG"));
            bean.put("MEMBERORGINORG", memberdata.get("ORGINORG"));

        }
        if(otherdata != null) {
            otherdata.externalizeOther(bean);
        }
    }

    public void loadForced(Runnable run) {

        // With no member, the callback runs at once and nothing is loaded.
        if (memberdata == null) {
            if (run != null) {
                run.run();
            }
            return;
        }

        if (otherdata != null) {
            // Forces a reload of otherdata, then runs this model's load, which calls
            // otherdata.loadIfNeeded again before loadImpl; the wrappers allow run to be null.
            otherdata.load(() -> load(() -> {
                if (run != null) {
                    run.run();
                }
            }));
        } else {
            load(() -> {
                if (run != null) {
                    run.run();
                }
            });
        }
    }

    @Override
    protected void internalize(Map<String, Object> bean) {

        if(otherdata != null) {
            otherdata.internalizeOther(bean);
        }
    }

    @Override
    protected void cookName(Map<String, Object> bean) {

        // Every row gets the same fixed COOKEDNAME.
        bean.put("COOKEDNAME", "uncookable");
    }
}
