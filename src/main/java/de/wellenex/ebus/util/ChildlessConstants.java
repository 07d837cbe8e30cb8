package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.RB;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A named constant that a filter variable (see ChildlessExpr) stands for, rendered into SQL by
 * the subclass. Sent over the wire as type, NAME and VALUE.
 */
public abstract class ChildlessConstants {

    /**
     * The name of the constant.
     */
    protected String name;

    /**
     * The value of the constant.
     */
    protected Object value;

    /**
     * The bundle of the concrete class, for its texts.
     */
    protected ResourceBundle rb;

    protected ChildlessConstants() {
        rb = RB.getBundle(this);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * @param from the locale the value is to be evaluated for
     * @return the value as SQL constant
     */
    public abstract String toSQLString(Locale from);

    @Override
    public String toString() {
        return name;
    }
}
