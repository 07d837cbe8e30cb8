package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * All components inside a container, at any depth, in depth-first order (a container comes before
 * its children). The container itself is not included.
 */
public class SwingIterator implements Iterable<Object> {

    private final Container root;

    public SwingIterator(Container root) {
        this.root = root;
    }

    @Override
    public Iterator<Object> iterator() {
        final Deque<Component> todo = new ArrayDeque<>();
        pushChildren(todo, root);
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return !todo.isEmpty();
            }

            @Override
            public Object next() {
                if (todo.isEmpty()) {
                    throw new NoSuchElementException();
                }
                Component c = todo.pop();
                if (c instanceof Container) {
                    pushChildren(todo, (Container) c);
                }
                return c;
            }
        };
    }

    // children in reverse so the first child is popped first
    private static void pushChildren(Deque<Component> todo, Container c) {
        Component[] cs = c.getComponents();
        for (int i = cs.length - 1; i >= 0; i--) {
            todo.push(cs[i]);
        }
    }
}
