package biz.wellenex.quarterback.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.function.Function;

/**
 * A simple helper class to provide a consistent base object
 * when reading objects from different sources.
 * @param <Base> Base Model
 * @param <T> Model
 * @param <Ref> Reference to Object
 */
public class ModelStorage<Base, T extends Base, Ref>
        extends HashMap<Ref, T> {
    /**
     * Derives the storage key from an object in addAndReturn; it must give the same key the
     * lookups use.
     */
    private final Function<Base,Ref> idGetter;

    /**
     * @param idGetter a function to link from a model object to the
     *                 model's id
     */
    public ModelStorage(final Function<Base,Ref> idGetter) {
        this.idGetter = idGetter;
    }

    /**
     * @param id the object's id
     * @param fallbackFactory a function to generate a fallback model object
     *                        in case it is not in storage
     * @return the stored version of the object
     */
    public T getOrAdd(final Ref id, final Function<Ref, T> fallbackFactory) {
        // Uses containsKey, so an id already mapped to null keeps null and the factory is not
        // called. The factory runs at most once per missing id.
        if (!containsKey(id)) {
            put(id, fallbackFactory.apply(id));
        }
        return get(id);
    }

    public T addAndReturn(final T obj) {
        // Replaces any object stored under the same id; later getOrAdd calls return this one.
        put(idGetter.apply(obj), obj);
        return obj;
    }

    /**
     * Adds elements of a collection in turn to this instance
     * @param obj a collection of objects
     * @return obj the collection of objects
     */
    public <C extends Collection<T>> C addAndReturnCollection(final C obj) {
        obj.forEach(e -> addAndReturn(e));
        return obj;
    }
}
