/*
 * Shared base64 codecs: the encoder leaves out '=' padding, and the standard decoder accepts input
 * without it.
 */
package de.cyteria.quarterback.crypt;

import java.util.Base64;

public class B64 {

  public static Base64.Encoder enc() {
    return Base64.getEncoder().withoutPadding();
  }

  public static Base64.Decoder dec() {
    return Base64.getDecoder();
  }
}
