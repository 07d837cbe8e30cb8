/*
 * Function type that turns a plaintext string into a CBCCipherText carrying its IV.
 */
package de.cyteria.quarterback.crypt;

import java.util.function.Function;

@FunctionalInterface
public interface QCryptCBCEncoder extends Function<String, CBCCipherText> {
}
