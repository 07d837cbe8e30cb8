package de.cyteria.quarterback.crypt;

import de.cyteria.quarterback.core.Catcher;

import jakarta.xml.bind.DatatypeConverter;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class QCryptFactory {

  public static final ThreadLocal<MessageDigest> sha512digester
    = ThreadLocal.withInitial(()->Catcher.wrap(()-> MessageDigest.getInstance("SHA-512")));

  public static final ThreadLocal<Random> weakrandom
    = ThreadLocal.withInitial(Random::new);

  public static final ThreadLocal<Random> strongrandom
    = ThreadLocal.withInitial(SecureRandom::new);

  public static AES128CBCEncoder.Builder aes128CBCEncoder() {
    return new AES128CBCEncoder.Builder();
  }

  public static AES128CBCDecoder.Builder aes128CBCDecoder() {
    return new AES128CBCDecoder.Builder();
  }

  private static byte[] intToByteArray(int value) {
      return new byte[] {
              (byte)(value >>> 24),
              (byte)(value >>> 16),
              (byte)(value >>> 8),
              (byte)value};
    }

  public static byte[] crc(byte[] data, int offset, int length) {
    Checksum checksum = new CRC32();
    checksum.update(data, offset, length);
    return intToByteArray ((int)checksum.getValue());
  }

  public static byte[] crc(byte[] data) {
      return crc(data, 0, data.length);
  }

  public static byte[] randomBytes(Random rng, int desiredSize) {
    byte[] bytes = new byte[desiredSize];
    rng.nextBytes(bytes);
    return bytes;
  }

  public static byte[] randomWeakBytes(int desiredSize) {
    return randomBytes(weakrandom.get(), desiredSize);
  }

  public static byte[] randomStrongBytes(int desiredSize) {
    return randomBytes(strongrandom.get(), desiredSize);
  }

  public static int evenBase64Bits(int minBits) {
    int minBytes = (minBits+7) /8;
    return minBytes + (minBytes % 3==0 ? 0 : 3-minBytes % 3);
  }

  /**
   *
   * @param desiredBits minimum number of random bits
   * @param encoder what kind of base64 encoder to use
   * @return the encoded random token
   */
  private static String randomAnyBase64Token(int desiredBits, final Base64.Encoder encoder) {
    return encoder.encodeToString(randomStrongBytes(evenBase64Bits(desiredBits)));
  }

  public static String randomBase64URLEncodedToken(int desiredBits) {
    return randomAnyBase64Token(desiredBits, Base64.getUrlEncoder());
  }

  public static String randomBase64Token(int desiredBits) {
    return randomAnyBase64Token(desiredBits, Base64.getEncoder());
  }

  public static String randomAlphanumericToken(int length) {
    return strongrandom.get().ints(48, 123)
      .filter(i -> (i <=57 || i>=65) // exclude special between digits and letters
                && (i <=90 || i >=97)) // exclude special between uppercase and downcase letters
      .limit(length)
      .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
      .toString();
  }

  /**
   * Basically the same as {@link #randomAlphanumericToken(int)},
   * but half of the wanted length is used to calculate an even
   * size in bytes which later should result in a hex-token
   * of the same size as the given desired length.
   *
   * @param maxlength the desired token length
   * @return a random hex token
   */
  public static String randomHexToken(int maxlength) {
    return DatatypeConverter.printHexBinary(randomStrongBytes(maxlength>>1));
  }

  public static char randomCharOf(String chars) {
    return chars.charAt(strongrandom.get().nextInt(chars.length()));
  }

  /**
   * Simple random-charstring generator which uses {@link #strongrandom}
   *
   * @param neededsize length of the result
   * @param characters the characters to choose from
   * @return a random String
   */
  public static String randomCharsOf(int neededsize, String characters) {
    switch (neededsize) {
      case 0 : return "";
      case 1 : return Character.toString(randomCharOf(characters));
      default : return strongrandom.get()
          .ints(neededsize, 0, characters.length())
          .collect(StringBuilder::new, (sb,c)->sb.append(characters.charAt(c)), StringBuilder::append)
          .toString();
    }


  }



}
