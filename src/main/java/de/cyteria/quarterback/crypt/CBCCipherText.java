package de.cyteria.quarterback.crypt;

import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Ciphertext of an AES128CBCEncoder together with the iv that was used,
 * both base64 encoded.
 */
public class CBCCipherText {
  /**
   * the iv that was used for AES128CBC encoding
   */
  public final String iv;

  /**
   * the encoded String
   */
  public final String encoded;
  private CBCCipherText(String iv, String payload) {
    this.iv=iv;
    this.encoded=payload;
  }


  /**
   * @return a String containing iv and encoded with a ":" in between
   */
  public String consolidated() {
    return iv+":"+encoded;
  }


  /**
   * create a new instance of this class by splitting fullinput along the ":"
   *
   * @param fullinput The result of a previous call to {@link #consolidated()}
   * @return the parsed cipher text
   */
  public static CBCCipherText ofConsolidated(String fullinput) {
    StringTokenizer consolidatedRepresentation=new StringTokenizer(fullinput, ":");
    return new CBCCipherText(consolidatedRepresentation.nextToken(), consolidatedRepresentation.nextToken());
  }


  public static CBCCipherText of(String iv, String cipher) {
    return new CBCCipherText(iv, cipher);
  }
  public static CBCCipherText of(byte[] iv, byte[] cipher) {
    return new CBCCipherText(B64.enc().encodeToString(iv), B64.enc().encodeToString(cipher));
  }

  @Override
  public int hashCode() {
    return 0xf7900326^Objects.hash(iv, encoded);
  }

  @Override
  public boolean equals(Object obj) {
    return null != obj && (obj == this || obj instanceof CBCCipherText) && Objects.equals(iv, ((CBCCipherText) obj).iv) && Objects.equals(encoded, ((CBCCipherText) obj).encoded);
  }

  @Override
  public String toString() {
    return "[CBCCipherText, iv: "+iv+", encoded: "+encoded+"]";
  }


}
