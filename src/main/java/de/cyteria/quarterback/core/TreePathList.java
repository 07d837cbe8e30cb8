/*
 * Treats a list of TreePaths as the branches of a tree. It collects nodes at the first or last
 * level or at any level, and descends one level below a node. Node sets are built from the
 * elements' equals and hashCode, so duplicates across paths collapse. The copying constructor and
 * getPathList keep the stored list apart from the caller's.
 */
package de.cyteria.quarterback.core;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TreePathList<T> {
    private final List<TreePath<T>> pathList;

    public TreePathList(List<TreePath<T>> pathList) {
        this.pathList = new LinkedList<>(pathList);
    }

    public <V> TreePathList(TreePathList<V> treePathList, Function<V, T> converter) {
        this.pathList = treePathList.getPathList().stream()
                .map(path -> new TreePath<T>(path, converter))
                .collect(Collectors.toList());
    }

    /**
     * Empty paths give empty Optionals and add nothing to the set.
     */
    public Set<T> getFirstLevelNodes() {
        return pathList.stream()
                .map(TreePath::getFirst)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toSet());
    }

    public Set<T> getLastLevelNodes() {
        return pathList.stream()
                .map(TreePath::getLast)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toSet());
    }

    public Set<T> getAllNodes() {
        return pathList.stream()
                .flatMap(path -> path.getNodes().stream())
                .collect(Collectors.toSet());
    }

    /**
     * Example: paths [a, b, c], [a, d], [a] and [e, f] with base a give [b, c] and [d]. [a]
     * becomes empty and is dropped, and [e, f] does not start with a.
     */
    public TreePathList<T> getNextLevelPathList(T base) {
        return new TreePathList<>(
                pathList.stream()
                        .filter(path -> path.isFirst(base))
                        .map(TreePath::withoutFirst)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .filter(path -> ! path.isEmpty())
                        .collect(Collectors.toList())
        );
    }

    @Override
    public String toString() {
        return pathList.toString();
    }

    public List<TreePath<T>> getPathList() {
        return new LinkedList<>(this.pathList);
    }

    /**
     * True if any stored path starts with the given one. An empty argument therefore matches
     * whenever the list has at least one path.
     */
    public boolean containsPrefix(TreePath<T> path) {
        return this.pathList.stream()
                .anyMatch(path2 -> path2.startsWith(path));
    }

    public boolean isEmpty() {
        return pathList.isEmpty();
    }
}
