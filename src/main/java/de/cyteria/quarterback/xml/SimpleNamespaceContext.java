/*
 * Resolves namespace prefixes from a HashMap filled once in the constructor and never changed
 * afterwards.
 */
package de.cyteria.quarterback.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/*
 * Namespace context backed by prefix/URI pairs given as alternating
 * constructor arguments. Only lookup of namespace URIs by prefix is supported.
 */
public class SimpleNamespaceContext implements NamespaceContext {

    private final Map<String, String> prefixes = new HashMap<>();

    public SimpleNamespaceContext(String... prefixes) {

        // An odd count would leave a prefix without a URI, so ("a","urn:x","b") is rejected before
        // anything is stored.
        if (prefixes.length % 2 == 1) {
            throw new IllegalArgumentException("Even number of arguments needed as they are key-value pairs");
        }

        for (int i = 0; i < prefixes.length; i += 2) {
            // A repeated prefix overwrites the earlier pair, so ("p","u1","p","u2") maps p to u2.
            this.prefixes.put(prefixes[i], prefixes[i + 1]);
        }

    }

    @Override
    public String getNamespaceURI(String prefix) {
        // Returns null for a prefix that was never registered.
        return prefixes.get(prefix);
    }

    @Override
    public String getPrefix(String namespaceURI) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        throw new UnsupportedOperationException();
    }
}
