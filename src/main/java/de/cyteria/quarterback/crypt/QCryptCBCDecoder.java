/*
 * Function type that turns a CBCCipherText back into its plaintext string.
 */
package de.cyteria.quarterback.crypt;

import java.util.function.Function;

@FunctionalInterface
public interface QCryptCBCDecoder extends Function<CBCCipherText, String> {
}
