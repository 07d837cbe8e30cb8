/*
 * Holds an ordered sequence of tree nodes, from the first node down to the last, with queries for
 * its ends and neighbours. getPath returns a copy, so callers cannot change the stored list.
 * Elements are compared with equals.
 */
package de.cyteria.quarterback.core;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TreePath<T> {
    private final List<T> path;

    public TreePath(T startingPoint, List<T> path) {
        this.path = new LinkedList<>();
        // A null starting point is skipped, so TreePath(null, [b, c]) holds just [b, c].
        if (startingPoint != null) {
            this.path.add(startingPoint);
        }
        this.path.addAll(path);
    }

    public TreePath(List<T> path) {
        this(null, path);
    }

    public <V> TreePath(TreePath<V> treePath, Function<V, T> converter) {
        this.path = treePath.getPath().stream()
                .map(converter)
                .collect(Collectors.toList());
    }

    public Optional<T> getFirst() {
        return Optional.of(path).filter(path -> path.size() > 0).map(path -> path.getFirst());
    }

    public Optional<T> getLast() {
        return Optional.of(path).filter(path -> path.size() > 0).map(path -> path.getLast());
    }

    /**
     * Example: in [a, b, c], the predecessor of b is a. For a it is empty because nothing precedes
     * it, and for an absent d it is empty too. Only the first equal element counts.
     */
    public Optional<T> getPredecessorOf(T element) {
        T lastElement = null;
        for (T x : path) {
            if (x.equals(element)) {
                return Optional.ofNullable(lastElement);
            }
            lastElement = x;
        }
        return Optional.empty();
    }

    /**
     * Empty only for an empty path: [a] gives a present but empty TreePath, which callers have to
     * filter out.
     */
    public Optional<TreePath<T>> withoutFirst() {
        return Optional.of(path).filter(path -> path.size() > 0).map(path -> new TreePath<>(path.subList(1, path.size())));
    }

    public boolean isFirst(T element) {
        return path.size() > 0 && path.getFirst().equals(element);
    }

    public boolean isEmpty() {
        return path.size() == 0;
    }

    public Set<T> getNodes() {
        return new HashSet<>(this.path);
    }

    @Override
    public String toString() {
        return path.toString();
    }

    public List<T> getPath() {
        return new LinkedList<>(this.path);
    }

    /**
     * Checks that the other path is an element-wise prefix of this one: [a, b, c] starts with [a,
     * b] but not with [a, c]. An empty other path always matches.
     */
    public boolean startsWith(TreePath<T> other) {
        List<T> otherPath = other.getPath();
        if (otherPath.size() > this.path.size()) {
            return false;
        }
        for (int i = 0; i < otherPath.size(); i++) {
            if (! this.path.get(i).equals(otherPath.get(i))) {
                return false;
            }
        }
        return true;
    }
}
