package de.cyteria.quarterback.net;

/**
 * A <code>Comparator</code> for <code>InetAddress</code>es which
 * compares by address.
 */
public class InetAddressComparator implements java.util.Comparator<java.net.InetAddress> {

  @Override
  public int compare(final java.net.InetAddress addr1, final java.net.InetAddress addr2) {
    // IPv4 sorts before IPv6. Addresses of equal length compare byte by byte as unsigned values.
    return InetAddresses.compare(addr1, addr2);
  }

}
