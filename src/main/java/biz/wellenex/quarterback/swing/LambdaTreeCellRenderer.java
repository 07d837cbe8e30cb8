package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/** A <tt>TreeCellRenderer</tt> that allows to register a lambda for every supported tree node
 * type. If there is no lambda for a specific type of node, a message is displayed.
 */
public class LambdaTreeCellRenderer implements TreeCellRenderer {

    /**
     * Raw types, because every entry pairs a class with a function taking that class.
     * withConverter's signature keeps the cast on apply consistent.
     */
    private final Map<Class, Function> converters = new HashMap<>();
    private final TreeCellRenderer delegate = new DefaultTreeCellRenderer();

    public LambdaTreeCellRenderer() {
    }

    /** Register a lambda for a tree node type.
     */
    public <T> LambdaTreeCellRenderer(Class<T> clazz, Function<T, String> converter) {
        this();
        withConverter(clazz, converter);
    }

    public <T> LambdaTreeCellRenderer withConverter(Class<T> clazz, Function<T, String> converter) {
        // Registering the same class again replaces the earlier converter. Returning this allows
        // chaining.
        converters.put(clazz, converter);
        return this;
    }

    private String convert(Object o) {
        if (o == null) {
            return "null";
        } else {
            // Lookup uses the exact class, so a subclass of a registered type gets the fallback
            // text.
            Function f = converters.get(o.getClass());
            if (f != null) {
                return (String)f.apply(o);
            } else {
                return o.getClass().getName()+"???";
            }
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The delegate receives the converted string instead of the node.
        return delegate.getTreeCellRendererComponent(tree, convert(value), selected, expanded, leaf, row, hasFocus);
    }

}
