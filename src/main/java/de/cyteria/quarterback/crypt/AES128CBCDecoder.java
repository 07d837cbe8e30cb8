/*
 * Decrypts AES cipher text, given as a base64 payload plus a base64 IV, back into bytes or a
 * string, and optionally gunzips it. The Builder collects a key (base64, raw bytes, or hashed from
 * a secret) and a compression flag, and build decodes the key. Every decode goes through
 * DecodingCipherFunction, which sets up a decrypt-mode Cipher with the stored key spec and the
 * message's own IV before doFinal runs.
 */
package de.cyteria.quarterback.crypt;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.SupplierMemoizer;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.Base64;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128CBCDecoder implements QCryptCBCDecoder {

  private final byte[] key;
  private final SecretKeySpec keyspec;

  private class DecodingCipherFunction implements Function<String, Cipher> {
    private final Supplier<Cipher> rawdecoder = new SupplierMemoizer<>(AES128Basics.cipher);

    @Override
    public Cipher apply(String iv) {
      try {
        Cipher decodeCipher=rawdecoder.get();
        // The Cipher is initialized again on every call, so no IV state carries over from an
        // earlier message; an IV that does not decode to 16 bytes, or a key that is not a valid
        // AES length, fails here.
        decodeCipher.init(Cipher.DECRYPT_MODE, keyspec, new IvParameterSpec(B64.dec().decode(iv)));
        return decodeCipher;
      } catch (InvalidKeyException | InvalidAlgorithmParameterException iEx) {
        throw new IllegalStateException("error.cipherinit", iEx);  // bad key or iv
      }
    }
  }

  /**
   * This is built before the constructor assigns keyspec, which works only because apply reads
   * keyspec lazily at call time.
   */
  private final Function<String, Cipher> decoder = new DecodingCipherFunction();
  private final boolean compressing;

  public static final class Builder {
    private String key;
    private boolean compressing = false;

    public Builder withRawKey(String keyinbase64) {
      this.key=keyinbase64;
      return this;
    }

    public Builder withRawKey(byte[] keyinbinary) {
      this.key=B64.enc().encodeToString(keyinbinary);
      return this;
    }

    public Builder withKeyFromSecret(String secret) {
      this.key=AES128Basics.generateKeyFromSecret(secret);
      return this;
    }

    public Builder withCompression(boolean compressing) {
      this.compressing=compressing;
      return this;
    }

    public AES128CBCDecoder build() {
      if (key==null) throw new IllegalStateException("error.nokeygiven");

      // A key string that is not valid base64 makes the JDK decoder throw
      // IllegalArgumentException.
      return new AES128CBCDecoder(B64.dec().decode(key), compressing);
    }

  }

  private AES128CBCDecoder(byte[] key, boolean compressing) {
    this.key=key;
    this.keyspec=new SecretKeySpec(this.key, AES128Basics.ALGORITHM_NAME);
    this.compressing=compressing;
  }

  public byte[] decodeRawToBinary(byte[] cipherbytes, String iv) {
    // Checked exceptions from doFinal, such as bad padding from a wrong key or corrupted data, are
    // passed through Catcher.wrap.
    return Catcher.wrap(()->decoder.apply(iv).doFinal(cipherbytes));
  }

  public byte[] decodeBase64ToBinary(CBCCipherText chiffre) {
    return decodeRawToBinary(Base64.getDecoder().decode(chiffre.encoded), chiffre.iv);
  }

  public String decodeBase64ToString(CBCCipherText chiffre) {
    // Decodes with the platform default charset, the same charset the encoder's getBytes() uses.
    return new String(decodeBase64ToBinary(chiffre));
  }

  public String decodeBase64ToGunzipString(CBCCipherText chiffre) {
    return Zip.gunzipString(decodeBase64ToBinary(chiffre));
  }

  @Override
  public String apply(CBCCipherText cipher) {
    // The flag must match the encoder's setting: with compression on, bytes that are not a gzip
    // stream make gunzipString throw UncheckedIOException.
    return compressing ? decodeBase64ToGunzipString(cipher) : decodeBase64ToString(cipher);
  }

}
