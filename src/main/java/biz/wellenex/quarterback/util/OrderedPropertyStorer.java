package biz.wellenex.quarterback.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Storing Properties in .properties format, sorted by key.
 * Primary reason for this class: Ordering
 * of written values in order to compare files.<p>
 * The implementation is heavily based on Properties.
 */
public final class OrderedPropertyStorer {

 /**
  * Shared instance used by storeDefault. setDefaultUnixLineFeed changes it for every caller of
  * storeDefault.
  */
 private static final OrderedPropertyStorer singleton;

 private boolean isunixlinefeed;

 public void setUnixLineFeed(boolean isunixlinefeed) {
  this.isunixlinefeed=isunixlinefeed;
 }

 public boolean isUnixLineFeed() {
  return isunixlinefeed;
 }

 /**
  * Changes the shared instance, not this one.
  */
 public void setDefaultUnixLineFeed(boolean isunixlinefeed) {
  singleton.setUnixLineFeed(isunixlinefeed);
 }

 public boolean isDefaultUnixLineFeed() {
  return singleton.isUnixLineFeed();
 }

 static {
  singleton=new OrderedPropertyStorer(false);
 }

/**
 * @param isunixlinefeed use only \n instead of the system line separator if true
 */
 public OrderedPropertyStorer(boolean isunixlinefeed) {
  this.isunixlinefeed=isunixlinefeed;
 }

 /**
  * Converts an integer into a character for use in a Unicode-encoded string.
  * Returns the equivalent hexadecimal digit.
  *
  * @param h an int to convert to a character
  * @return the int as a Unicode character
  */
 private char toHex(int h) {
  // Only the low 4 bits count, so h maps to one hex digit.
  return "0123456789ABCDEF".charAt(h & 0xF);
 }

 /*
     * Converts unicodes to encoded &#92;uxxxx
     * and writes out any of the characters =: \t\r\n\f#!
     * with a preceding slash
     */
 private String saveConvert(String theString,
                       boolean escapeSpace)
 {
  int len = theString.length();
  StringBuilder buffer=new StringBuilder(len*2);
  for (int coi=0;coi<len;coi++) {
   char ch = theString.charAt(coi);
   switch (ch) {
       case ' ':
    // A leading space is always escaped because Properties.load skips leading whitespace. In keys
    // every space is escaped, because an unescaped space ends the key.
    if (coi == 0 || escapeSpace)
     buffer.append('\\');
    buffer.append(' ');
    break;
       case '\\':
    buffer.append('\\').append('\\');
    break;
       case '\t':
    buffer.append('\\').append('t');
    break;
       case '\n':
    buffer.append('\\').append('n');
    break;
       case '\r':
    buffer.append('\\').append('r');
    break;
       case '\f':
    buffer.append('\\').append('f');
    break;
       default:
    if ((ch < 0x0020) || (ch > 0x007e)) {
     buffer.append('\\').append('u').append(toHex((ch >>12)&0xF)).append(toHex((ch >>  8)&0xF)).
     append(toHex((ch >>  4)&0xF)).append(toHex(ch&0xF));
    } else {
     // Unescaped, these would read back as key separators or comment starts.
     if ("=: \t\r\n\f#!".indexOf(ch) != -1) {
      buffer.append('\\');
     }
     buffer.append(ch);
    }
   }
  }
  return buffer.toString();
 }

 public void store(Properties properties,OutputStream os,String comm) throws IOException {
  BufferedWriter bws=new BufferedWriter(new OutputStreamWriter(os,StandardCharsets.ISO_8859_1));

  /* Header-Kommentar schreiben */
  if (comm!=null) {
   for (String line : comm.split("\r\n|\r|\n",-1)) {
    writeln(bws,"#"+line);
   }
  }

  /* Alles Uebrige schreiben. */
  TreeSet<Object> ts=new TreeSet<Object>();
  // Sorting the keys in a TreeSet gives a stable order across runs. A key that is not a String
  // throws ClassCastException here.
  ts.addAll(properties.keySet());

  for (Iterator<Object> es=ts.iterator();es.hasNext();) {
   String key=(String)es.next();
   // get, not getProperty, so default Properties are not written.
   String val=(String)properties.get(key);
   writeln(bws,saveConvert(key,true)+"="+saveConvert(val,false));
  }

  // Flushed, not closed, so os stays open for the caller.
  bws.flush();
 }

 private void writeln(BufferedWriter bufferedWriter, String s) throws IOException {
     bufferedWriter.write(s);
     // newLine writes the system line separator.
     if (isunixlinefeed) bufferedWriter.write('\n');
     else bufferedWriter.newLine();
 }

 public static void storeDefault(Properties p,OutputStream os,String comm) throws IOException {
  singleton.store(p, os, comm);
 }

}
