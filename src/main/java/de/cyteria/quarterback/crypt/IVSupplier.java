/*
 * Supplies base64 initialization vectors that the CBC encoder uses.
 */
package de.cyteria.quarterback.crypt;

import java.util.function.Supplier;

@FunctionalInterface
public interface IVSupplier extends Supplier<String> {

}
