/*
 * Encrypts strings or bytes with AES in CBC mode with PKCS5 padding and returns the ciphertext
 * together with the base64 IV that was used. The Builder needs a key (base64, bytes, hashed from a
 * secret, or random) and an IVSupplier, and build rejects either one missing. Each encryption
 * takes a cipher from EncodingCipherSupplier, initialized with the key spec and one IV fetched
 * from the supplier. apply gzips first when compression is on, and getDecoder builds the matching
 * decoder from the same key and flag.
 */
package de.cyteria.quarterback.crypt;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.function.Supplier;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128CBCEncoder implements QCryptCBCEncoder {

  public static final class Builder {
    private String key;
    private boolean compressing = false;
    /**
     * Has no default, so withIVSupplier or withRandomIVSupplier must be called before build.
     */
    private IVSupplier ivsupplier;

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

    public Builder withRandomKey() {
      this.key=AES128Basics.generateRandomKey();
      return this;
    }

    public Builder withWeakRandomKey() {
      this.key=AES128Basics.generateWeakRandomKey();
      return this;
    }

    public Builder withCompression(boolean compressing) {
      this.compressing=compressing;
      return this;
    }

    public Builder withIVSupplier(IVSupplier supplier) {
      this.ivsupplier=supplier;
      return this;
    }

    public Builder withRandomIVSupplier() {
      // All builders share the one static RandomIVSupplier, which draws a new IV on each get.
      return withIVSupplier(RANDOMIVSUPPLIER);
    }

    public AES128CBCEncoder build() {
      if (key==null) throw new IllegalStateException("error.nokeygiven");
      if (ivsupplier==null) throw new IllegalStateException("error.noivgiven");

      return new AES128CBCEncoder(
          B64.dec().decode(key),
          compressing, ivsupplier);
    }

  }

  /**
   * Keeps the initialized cipher and the exact IV string together, so the IV recorded with the
   * ciphertext is the one that encrypted it.
   */
  private static class CipherWithIV {
    public final Cipher cipher;
    public final String iv;
    public CipherWithIV(Cipher cipher, String iv) {
      this.cipher=cipher;
      this.iv=iv;
    }
  }

  private final byte[] key;
  private final IVSupplier ivsupplier;
  private final SecretKeySpec keyspec;

  private class EncodingCipherSupplier implements Supplier<CipherWithIV> {
    private final Supplier<Cipher> rawencoder = new SupplierMemoizer<>(AES128Basics.cipher);

    @Override
    public CipherWithIV get() {
      try {
        Cipher encodeCipher=rawencoder.get();
        // Fetched once per call; a second call to a random supplier would give a different IV than
        // the one the cipher used.
        String ivbase64=ivsupplier.get();
        encodeCipher.init(
            Cipher.ENCRYPT_MODE,
            keyspec,
            new IvParameterSpec(B64.dec().decode(ivbase64)));
        return new CipherWithIV(encodeCipher, ivbase64);
      } catch (InvalidKeyException | InvalidAlgorithmParameterException iEx) {
        throw new IllegalStateException("error.cipherinit", iEx);  // bad key or iv
      }
    }
  }

  private final Supplier<CipherWithIV> encoder = new EncodingCipherSupplier();
  private final boolean compressing;
  private final Supplier<AES128CBCDecoder> decodersupplier;
  private static final IVSupplier RANDOMIVSUPPLIER = new RandomIVSupplier();

  private AES128CBCEncoder(byte[] key, boolean compressing, IVSupplier ivsupplier) {
    this.key=key;
    this.keyspec=new SecretKeySpec(this.key, AES128Basics.ALGORITHM_NAME);
    this.compressing=compressing;
    this.ivsupplier=ivsupplier;
    // The decoder gets the key by re-encoding it to base64 with getKey(), and the decoder's
    // builder decodes it back to the same bytes; the compression flag is copied so apply on both
    // sides matches.
    this.decodersupplier = new SupplierMemoizer<>(
        () -> new AES128CBCDecoder.Builder()
          .withCompression(compressing)
          .withRawKey(getKey())
          .build());
  }

  public String getKey() {
    return B64.enc().encodeToString(key);
  }

  /**
   * encrypt [bytes] and return the encrypted message as byte array along with the iv
   *
   * @param bytes what to encode
   * @return encoded and encrypted message, along with information on the initialization vector
   */
  public RawEncoded encodeBinaryToRaw(byte[] bytes) {
    try {
      CipherWithIV cipherWithIV=encoder.get();
      // Every call re-initializes the cipher with a new IV from the supplier before doFinal.
      return RawEncoded.of(cipherWithIV.cipher.doFinal(bytes), cipherWithIV.iv);
    } catch (IllegalBlockSizeException | BadPaddingException e) {
      // Checked cipher failures are rethrown as IllegalArgumentException.
      throw new IllegalArgumentException("error.encryption", e);
    }
  }

  public CBCCipherText encodeBinaryToBase64(byte[] bytes) {
    return encodeBinaryToRaw(bytes).asEncoded();
  }

  public CBCCipherText encodeStringToBase64(String message) {
    // Uses the platform default charset, which decodeBase64ToString also uses on the way back.
    return encodeBinaryToBase64(message.getBytes());
  }

  public CBCCipherText encodeGZipStringToBase64(String message) {
    return encodeBinaryToBase64(Zip.gzipString(message));
  }

  @Override
  public CBCCipherText apply(String s) {
    return compressing ? encodeGZipStringToBase64(s) : encodeStringToBase64(s);
  }

  public static class RandomIVSupplier implements IVSupplier {
    @Override
    public String get() {
      // Produces 16 strong random bytes, which is 128 bits, so the unpadded base64 is 22
      // characters.
      return AES128Basics.generateRandomData(QCryptFactory.strongrandom.get(), AES128Basics.IVLENGTH);
    }
  }

  public static class DirectIVSupplier implements IVSupplier {
    private final String iv;
    public DirectIVSupplier(String directiv) {
      // The string is decoded first, so the length check in the byte constructor applies to both
      // forms.
      this(B64.dec().decode(directiv));

    }
    public DirectIVSupplier(byte[] byteiv) {
      // For example, a 12-byte array gives "error.length|expected:16|got:12".
      if (byteiv.length!=AES128Basics.IVLENGTH)
        throw new IllegalArgumentException("error.length|expected:"+AES128Basics.IVLENGTH+"|got:"+byteiv.length);
      this.iv=B64.enc().encodeToString(byteiv);
    }

    @Override
    public String get() {
      return iv;
    }
  }

  public static class HashedDirectIVSupplier extends AES128CBCEncoder.DirectIVSupplier {
    public HashedDirectIVSupplier(String forHashing) {
      // Takes the first 16 bytes of SHA-512 over the input, so the same input always gives the
      // same IV and always passes the length check.
      super(AES128Basics.generateBytesFromInput(forHashing, AES128Basics.IVLENGTH));
    }
  }

  public AES128CBCDecoder getDecoder() {
    return decodersupplier.get();
  }

  public static class RawEncoded {
    public final byte[] encoded;
    public final String iv;
    private RawEncoded(String iv, byte[] encoded) {
      this.iv=iv;
      this.encoded=encoded;
    }
    /**
     * The argument order (encoded, iv) is the reverse of the private constructor's.
     */
    public static RawEncoded of(byte[] encoded, String iv) {
      return new RawEncoded(iv, encoded);
    }
    public CBCCipherText asEncoded() {
      // For example, a 5-byte message pads to one 16-byte block, which encodes to 22 unpadded
      // characters.
      return CBCCipherText.of(iv, B64.enc().encodeToString(encoded));
    }
  }
}
