package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Utilities for GridBagConstraints.
 */
public class GBC extends GridBagConstraints {

    /** The standard GridBagLayout */
    public final static GridBagLayout gbl = new GridBagLayout();

    /** The most widely used Insets */
    public final static Insets myinsets = new Insets(1, 2, 1, 2);

    /** the standard constraints after an empty instance */
    public final static GridBagConstraints c = new GridBagConstraints();

    /**
     * GridBagConstraints for a standard element that has weight 0
     */
    static public final GridBagConstraints elemC
            = makeGBC(1, 1, 0, GBC.myinsets, GridBagConstraints.WEST, 0, 0);

    /**
     * GridBagConstraints for a standard element that has weight 0 and which
     *  should be centered in the available space
     */
    static public final GridBagConstraints elemcenteredC
            = makeGBC(1, 1, 0, GBC.myinsets, GridBagConstraints.CENTER, 0, 0);

    /**
     * GridBagConstraints for a standard element that has horizontal weight,
     *  fills the available horizontal space and must not be last in line.
     */
    static public final GridBagConstraints horizelemC
            = makeGBC(1, 1, GridBagConstraints.HORIZONTAL, GBC.myinsets, GridBagConstraints.WEST, 1, 0);

    /**
     * GridBagConstraints for a standard element that has horizontal weight,
     *  fills the available horizontal space,
     *  must not be last in line and should be centered in any additional space.
     */
    static public final GridBagConstraints horizelemcenteredC
            = makeGBC(1, 1, GridBagConstraints.HORIZONTAL, GBC.myinsets, GridBagConstraints.CENTER, 1, 0);

    /**
     * GridBagConstraints for a standard element that has weight 0 and does not have to be followed in line by something
     */
    static public final GridBagConstraints relemC
            = makeGBC(GridBagConstraints.REMAINDER, 1, 0, GBC.myinsets, GridBagConstraints.WEST, 0, 0);

    /**
     * GridBagConstraints for a standard element that has weight 0, does not have to be followed in line by something and should be centered in the available space
     */
    static public final GridBagConstraints relemcenteredC
            = makeGBC(GridBagConstraints.REMAINDER, 1, 0, GBC.myinsets, GridBagConstraints.CENTER, 0, 0);

    /**
     * GridBagConstraints for a standard element that should fill the available space
     */
    static public final GridBagConstraints fillC
            = makeGBC(1, 1, GridBagConstraints.BOTH, GBC.myinsets, GridBagConstraints.CENTER, 0, 0);

    /**
     * Ends the row (REMAINDER) and fills its cell both ways. With zero weight it grows only when a
     * weighted neighbour widens its column or row.
     */
    static public final GridBagConstraints rfillC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, GBC.myinsets, GridBagConstraints.CENTER, 0, 0);


    static public final GridBagConstraints rnorthwestfillC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, GBC.myinsets, GridBagConstraints.CENTER, 0, 0);

    /**
     * Ends the row and takes extra horizontal space through weightx 1.
     */
    static public final GridBagConstraints rhorizelemC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, GBC.myinsets, GridBagConstraints.WEST, 1, 0);
    static public final GridBagConstraints rhorizelemcenteredC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, GBC.myinsets, GridBagConstraints.WEST, 1, 0);

    /**
     * Weight 1 in both directions and ends the row, so this cell takes the extra space both ways.
     */
    static public final GridBagConstraints expandingtableC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, GBC.myinsets, GridBagConstraints.CENTER, 1, 1);

    /**
     * Null insets keep the GridBagConstraints default of zero on every side, unlike the myinsets
     * margin used elsewhere.
     */
    static public final GridBagConstraints spacefillingC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, null, GridBagConstraints.CENTER, 1, 1);

    /**
     * Like expandingtableC, but only one cell wide, so another component has to follow to close
     * the row.
     */
    static public final GridBagConstraints nonlastexpandingtableC
            = makeGBC(1, 1, GridBagConstraints.BOTH, GBC.myinsets, GridBagConstraints.CENTER, 1, 1);

    /**
     * GridBagConstrants for a standard element that has a vertical weight.
     *
     * Warning: there may also has to be an element with horizontal weight.
     */
    static public final GridBagConstraints expandingverticalC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.VERTICAL, GBC.myinsets, GridBagConstraints.CENTER, 0, 1);

    /**
     * GridBagConstrants for a standard element that has a vertical weight,
     * in in case of extra vertical space gets it above the center.
     *
     * Warning: there may also has to be an element with horizontal weight.
     */
    static public final GridBagConstraints expandingverticalupperC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.VERTICAL, GBC.myinsets, GridBagConstraints.NORTH, 0, 1);

    /**
     * Wider insets (3 top and bottom, 5 left and right) keep separators away from their
     * neighbours. This one ends the row.
     */
    static public final GridBagConstraints separatorHC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), GridBagConstraints.CENTER, 0, 0);
    static public final GridBagConstraints separatorVC
            = makeGBC(1, 1, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), GridBagConstraints.CENTER, 0, 0);

    /**
     * No insets and no weight. packedPanel uses this to keep its only child at its preferred size.
     */
    static public final GridBagConstraints singlecenterC
            = makeGBC(GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, null, GridBagConstraints.CENTER, 0, 0);

    /**
     * Not instantiable. The class only holds shared constants and static factories.
     */
    private GBC() {
    }

    /**
     * Create a new GridBagConstraints with specifies contents.
     *
     * @param gridx
     * @param gridy
     * @param gridwidth
     * @param gridheight
     * @param fill
     * @param ipadx
     * @param ipady
     * @param insets
     * @param anchor
     * @param weightx
     * @param weighty
     */
    static public GridBagConstraints makeGBC(int gridx, int gridy,
            int gridwidth, int gridheight,
            int fill, int ipadx, int ipady,
            Insets insets, int anchor,
            int weightx, int weighty) {
        // A fresh instance per call, so callers may change its fields without touching other
        // constraints.
        GridBagConstraints C = new GridBagConstraints();
        C.gridx = gridx;
        C.gridy = gridy;
        C.gridwidth = gridwidth;
        C.gridheight = gridheight;
        C.fill = fill;
        C.ipadx = ipadx;
        C.ipady = ipady;
        // The Insets object is assigned, not copied. All constants built with myinsets share one
        // object, so changing its fields moves the margins of every one of them. Null keeps the
        // default zero insets.
        if (insets != null) {
            C.insets = insets;
        }
        C.anchor = anchor;
        C.weightx = weightx;
        C.weighty = weighty;
        return C;
    }

    /**
     * New GridBagConstraints with specified contents, gridx and gridy initially relative
     *
     * @param gridwidth
     * @param gridheight
     * @param fill
     * @param insets
     * @param anchor
     * @param weightx
     * @param weighty
     */
    static public GridBagConstraints makeGBC(int gridwidth, int gridheight,
            int fill, Insets insets, int anchor,
            int weightx, int weighty) {
        // RELATIVE places the component right after the previously added one. Internal padding is
        // always 0 here.
        return makeGBC(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, gridwidth, gridheight, fill, 0, 0, insets, anchor, weightx, weighty);
    }

    /**
     * Make a copy of a GridBagConstraints
     *
     * @param gbc
     * @return the copy
     */
    static public GridBagConstraints copy(GridBagConstraints gbc) {
        // The constants above are shared. Take a copy before changing fields for a single use.
        return (GridBagConstraints) gbc.clone();
    }

    static public JPanel packedPanel(Component c) {
        // GridBagLayout stores its own copy of the constraints for each added component, so the
        // shared constant is not bound to this child.
        JPanel res = new JPanel(new GridBagLayout());
        res.add(c, singlecenterC);
        return res;
    }
}
