package de.cyteria.quarterback.crypt;

import de.cyteria.quarterback.core.Catcher;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Supplier;

import javax.crypto.Cipher;

public class AES128Basics {

  public static final String ALGORITHM_NAME = "AES";
  public static final String PRECISE_ALGORITHM_NAME = "AES/CBC/PKCS5Padding";
  public static final int KEYLENGTH = 16;
  public static final int IVLENGTH = 16;
  public static final Supplier<Cipher> cipher = () -> Catcher.wrap(()->Cipher.getInstance(PRECISE_ALGORITHM_NAME));

  /**
   * generate random data of the given size
   * @param rng the random number generator to use
   * @param byteSize how many random bytes should be used
   * @return the generated random data, encoded with unpadded base64
   */
  public static String generateRandomData(Random rng, int byteSize) {
    byte[] rndbytes=new byte[byteSize];
    rng.nextBytes(rndbytes);
    return B64.enc().encodeToString(rndbytes);
  }

  public static String generateBytesFromInput(String seedval, int bytesExpected) {
    return Catcher.wrap(
          ()->B64.enc().encodeToString(
                 Arrays.copyOf(
                     QCryptFactory.sha512digester.get().digest(
                         seedval.getBytes(StandardCharsets.UTF_8)),
                     bytesExpected)));
  }

  /**
   * generate a key deterministically from a string.
   * We need 16 bytes, so take 16 bytes of the output of a cryptographic hash
   * (SHA-512 in this case)
   */
  public static String generateKeyFromSecret(String secret) {
    return generateBytesFromInput(secret, KEYLENGTH);
  }

  /**
   * generate a key from the strong random generator.
   *
   * @return A random key, encoded with base64.
   */
  public static String generateRandomKey() {
    return generateRandomData(QCryptFactory.strongrandom.get(), KEYLENGTH);
  }

  /**
   * like {@link #generateRandomKey()}, but it uses an unseeded insecure random generator.
   * @return A weak random key, encoded with base64.
   */
  public static String generateWeakRandomKey() {
    return generateRandomData(QCryptFactory.weakrandom.get(), KEYLENGTH);
  }

  /**
   * generate an iv deterministically from a string.
   * We need 16 bytes, so take 16 bytes of the output of a cryptographic hash
   * (SHA-512 in this case)
   */
  public static String generateIVFromInput(String seedval) {
    return generateBytesFromInput(seedval, IVLENGTH);
  }

  public static String generateRandomIV() {
    return generateRandomData(QCryptFactory.strongrandom.get(), IVLENGTH);
  }
}
