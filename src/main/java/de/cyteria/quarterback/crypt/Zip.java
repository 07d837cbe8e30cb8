/*
 * Gzip-compresses strings to bytes and back, for the compressed mode of the CBC encoder and
 * decoder, and rethrows I/O failures as UncheckedIOException.
 */
package de.cyteria.quarterback.crypt;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Zip {


  public static byte[] gzipString(final String str) {
    try (ByteArrayOutputStream obj = new ByteArrayOutputStream();
         GZIPOutputStream gzip = new GZIPOutputStream(obj);) {
      // Encodes with the platform default charset, and gunzipString reads it back with that same
      // default.
      gzip.write(str.getBytes());
      // finish writes the gzip trailer before the bytes are taken; without it the output would be
      // cut short.
      gzip.finish();
      gzip.flush();
      return obj.toByteArray();
    } catch (IOException exc) {
      throw new UncheckedIOException(exc);
    }
  }

  public static String gunzipString(final byte[] encoded) {
    try (BufferedReader bf =
          new BufferedReader(
             new InputStreamReader(
                new GZIPInputStream(
                   new ByteArrayInputStream(encoded))))) {
      StringBuilder outStr = new StringBuilder();
      // read raw characters so that line breaks are kept
      char[] buffer = new char[4096];
      int read;
      // Reads until read returns -1 at the end of the decompressed stream; a corrupt stream throws
      // IOException instead.
      while ((read = bf.read(buffer)) != -1) {
        outStr.append(buffer, 0, read);
      }
      return outStr.toString();
    } catch (IOException exc) {
      throw new UncheckedIOException(exc);
    }
  }

}
