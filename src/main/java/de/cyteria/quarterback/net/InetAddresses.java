package de.cyteria.quarterback.net;

import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.Catcher;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

/**
 * Class for administrative tasks with IP addresses.
 *
 * This class facilitates address ranges, plain numeric comparison
 * of addresses, successors of addresses, etc.
 *
 * Actually, this class does not hold any information, just knowledge.
 */
public class InetAddresses {

  /**
   * Gives a collection of InetAddresses by converting a
   * name using <code>InetAddress</code> to array form,
   * then back to <code>Collection</code>.
   * <p>
   * If no address is ound for <code>name</code>, an empty collection
   * is returned.
   * @param name some address usable with <code>InetAddress.getAllByName()</code>
   * @return a collection of <code>InetAddress</code>es
   */
  public static java.util.Collection<InetAddress> getAllByName(final String name) {
    try {
      // An unknown host gives an empty collection instead of an exception.
      return Arrays.asList(InetAddress.getAllByName(name));
    } catch (UnknownHostException e) {
      return java.util.Collections.emptyList();
    }
  }

  /**
   * Gives the addresses bound to the "localhost".
   * <p>
   * Note that this may be a much richer set than may be expected.
   * @return The addresses bound to "localhost".
   * @see InetAddress#getAllByName(java.lang.String)
   */
  public static java.util.Collection<InetAddress> getAllForLocalHost() {
    return getAllByName("localhost");
  }

  /**
   * Gives a numbering of lineary compared IP addresses so that
   * 1) all addresses of a IPv4 come before all addresses of a
   * IPv6 range and 2) that addresses of equal length compare
   * by the addresses' sequences of integral value.
   * <p>
   * This is very probably only useful where transitive orderings
   * are explicitly needed, like in Maps.
   * @param addr1 the left hand side
   * @param addr2 the right hand side
   * @return a <code>int</code> in the range Integer.MIN_VALUE..Integer.MAX_VALUE
   * with the usual <code>Comparator</code> semantics.
   */
  public static int compare(final java.net.InetAddress addr1, final java.net.InetAddress addr2) {
    final byte[] addr1Bytes = addr1.getAddress();
    final byte[] addr2Bytes = addr2.getAddress();

    return IntStream.concat(
        IntStream.of(addr1Bytes.length - addr2Bytes.length),
        IntStream.range(0, addr1Bytes.length).map((i) -> unsignedByteToInt(addr1Bytes[i]) - unsignedByteToInt(addr2Bytes[i])))
        .filter(x -> x != 0)
        .findFirst()
        .orElse(0);
  }

  private static int unsignedByteToInt(final byte b) {
    // Masking with 0xFF keeps byte values 128-255 from becoming negative and sorting low.
    return (int) b & 0xFF;
  }

  /**
   * Reports if this IP address has a successor without
   * overflow, that is, any one but the max value in its
   * address range.
   * @param addr the address in question
   * @return true iff successor(addr) != <code>addr</code>
   */
  public static boolean hasSuccessor(final java.net.InetAddress addr) {
    // Only an address whose bytes are all 0xFF has no successor.
    for (final byte b: addr.getAddress()) {
      if (b != (byte) 0xFF) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the next address of this address in the following meaning:
   * The first value which is direct after <code>addr</code> if all
   * <code>InetAddresses</code> had a total order.
   * @param addr the IP address in question
   * @return the successor of <code>addr</code>
   * @throws IllegalArgumentException when <code>addr</code> is itself
   * the max address
   */
  public static InetAddress successor(final java.net.InetAddress addr) {
    final byte[] addrBytes = addr.getAddress();
    boolean carry = true;
    int pos = addrBytes.length - 1;

    while (pos >= 0) {
      if (addrBytes[pos] != (byte) 0xff) {
        addrBytes[pos]++;
        carry = false;
        break;
      } else {
        addrBytes[pos] = 0;
      }
      pos--;
    }

    if (carry) {
      throw new IllegalArgumentException("IP address has no successor");
    }

    return Catcher.wrap(() -> InetAddress.getByAddress(addrBytes));
  }

  // matches a run of at least two zero groups in an IPv6 address which is not followed by a longer run
  private static final Pattern ipV6pattern = java.util.regex.Pattern.compile("((?:(?:^|:)0+\\b){2,}):?(?!\\S*\\b\\1:0+\\b)(\\S*)");

  /**
   * Gives the short form representation of ipv6 addresses,
   * collapsing a run of zero groups into <code>::</code>.
   * <p>
   * For consumers of this method this should still be seen as an opaque
   * description of some address used by some host and certainly not
   * a textual representation of some number.
   * @param addr the address to shorten
   * @return the short form of an IPv6 address (IP v4 addresses will stay unchanged)
   */
  public static String getShortenedHostAddress(final java.net.InetAddress addr) {
    if (addr instanceof Inet6Address) {
      return ipV6pattern.matcher(addr.getHostAddress()).replaceAll("::$2");
    } else {
      return addr.getHostAddress();
    }
  }

  /**
   * Gets a public displayable description of an <code>InetAddress</code>-Instance.
   * This consists either of a hostname plus the (shortened) host address,
   * or only the (shortened) host address.
   * <p>
   * In particular, calling this with the location arg <code>null</code> will throw an NPE.
   * <p>
   * If the full description is longer than maxLength, only the (shortened)
   * host address is returned.
   * @param location Where to find a endpoint
   * @param maxLength the maximum number of characters of the full description, or null
   * @return A representation of this endpoint best suited to conform the maximum length.
   */
  public static String getHostDescription(final InetAddress location, final Integer maxLength) {
    // getHostName may do a reverse lookup. If none is found it returns the address text, and that
    // text is then shown in both places.
    final String hostName = location.getHostName();
    final String shortHostAddress = getShortenedHostAddress(location);
    String details = StringUtilities.ifHasContent(hostName).map(h -> h + " (" + shortHostAddress + ")").orElse(shortHostAddress);

    // fall back to the plain address if the description is too long
    if (maxLength != null && details.length() > maxLength) {
      details = shortHostAddress;
    }

    return details;
  }
}
