package biz.wellenex.quarterback.swing;

import java.util.ResourceBundle;

/**
 * A table model whose columns can be chosen by a {@link TableHeaderConfigurator}.
 */
public interface TableHeaderConfigurable {

    /**
     * @return the bundle with the column titles.
     */
    ResourceBundle getResourceBundle();

    /**
     * @return the prefix of the column title keys in the bundle.
     */
    String getResourcePrefix();

    /**
     * Show the given columns, in this order.
     */
    void setHeader(String[] header);
}
