package de.cyteria.quarterback.net;

import de.cyteria.quarterback.core.Catcher;

import java.net.InetAddress;
import java.util.Objects;
import java.util.Optional;

/**
 * An inclusive range of IP addresses represented by an anchor address and a mask length, with utility functions.
 * <p>
 * A range is considered <strong>canonical</strong> if the anchor has no host bits set, that is,
 * it equals the first address in the range. This can be achieved using the <code>canonical()</code> method.
 * <p>
 * The mask length value <code>-1</code> is normalized to the full address length, describing
 * a single address.
 */
public class InetAddressRange implements Comparable<InetAddressRange> {

  private final java.net.InetAddress anchor;
  private final int maskLength;
  private final java.net.InetAddress first;
  private final java.net.InetAddress last;

  /**
   * Mask length must lie between -1 and the address bit length, which is 32 for IPv4 and 128 for
   * IPv6. The check runs before -1 is replaced by the full length.
   */
  private InetAddressRange(final java.net.InetAddress anchor, final int maskLength) {
    this.anchor = anchor;
    if (maskLength < -1) {
      throw new IllegalArgumentException("mask length must be >=-1 but is " + maskLength);
    }
    if (maskLength > anchor.getAddress().length * 8) {
      throw new IllegalArgumentException("mask length must be <=" + (anchor.getAddress().length * 8) + " but is " + maskLength);
    }
    this.maskLength = maskLength < 0 ? anchor.getAddress().length * 8 : maskLength;
    // Bounds are computed once here, because contains, compare and unite read them repeatedly.
    final InetAddress[] bounds = applyMask();
    this.first = bounds[0];
    this.last = bounds[1];
  }

  private InetAddress[] applyMask() {
    final byte[] anchorBytes = anchor.getAddress();
    int bytesToCover = maskLength >>> 3;

    if (bytesToCover >= anchorBytes.length) {
      // we catch the -1 case here
      return new InetAddress[] {anchor, anchor};
    }

    final byte[] first = new byte[anchorBytes.length];
    final byte[] last = new byte[anchorBytes.length];

    // Mask length 0 copies no bytes, so first stays all zero and last becomes all 0xff: the whole
    // address space.
    if (maskLength != 0) {
      for (int i = 0; i < bytesToCover; i++) {
        first[i] = anchorBytes[i];
        last[i] = anchorBytes[i];
      }

      final int bitsToCover = maskLength & 0x7;
      if (bitsToCover != 0) {
        final byte mask = (byte) ((0xff00 >> bitsToCover) & 0xff);
        first[bytesToCover] = (byte) (anchorBytes[bytesToCover] & mask);
        last[bytesToCover] = (byte) ((anchorBytes[bytesToCover] & mask) | (mask ^ 0xff));
        // The partly masked byte is done, so the 0xff fill for last starts after it.
        bytesToCover++;
      }
    }
    java.util.Arrays.fill(last, bytesToCover, anchorBytes.length, (byte) 0xff);
    return Catcher.wrap(() -> new InetAddress[] {InetAddress.getByAddress(first), InetAddress.getByAddress(last)});
  }

  /**
   * Constructs an InetAddress range from a given address and a mask length.
   * @param anchor an IP address (denoting a host)
   * @param maskLength -1 or the number of contiguous high bits to
   * match; -1 will be normalized to the full address length
   * @return an InetAddressRange matching this address and mask
   */
  public static InetAddressRange getByAddressAndMaskLength(final java.net.InetAddress anchor, final int maskLength) {
    return new InetAddressRange(anchor, maskLength);
  }

  /**
   * Gets an address range given a literal representation
   * @param addr (literal) CIDR notation, mask length optional, treated as -1
   * if absent.
   * @return an InetAddressRange as described by addr
   * @throws java.net.UnknownHostException if the address cannot be parsed
   */
  public static InetAddressRange getByNameWithMaskLength(final String addr) throws java.net.UnknownHostException {
    final int slashIndex = addr.indexOf('/');

    if (slashIndex < 0) {
      return new InetAddressRange(java.net.InetAddress.getByName(addr), -1);
    }

    // A non-numeric mask throws NumberFormatException. An out-of-range mask throws
    // IllegalArgumentException from the constructor.
    return new InetAddressRange(java.net.InetAddress.getByName(addr.substring(0, slashIndex)), Integer.parseInt(addr.substring(slashIndex + 1)));
  }

  /**
   * Gets all address ranges given a hostname and a mask
   * @param addr (host) CIDR notation, mask length optional, treated as -1
   * if absent.
   * @return a stream of InetAddressRanges as described by addr
   * @throws java.net.UnknownHostException if the host cannot be parsed
   */
  public static java.util.stream.Stream<InetAddressRange> getAllByNameWithMaskLength(final String addr) throws java.net.UnknownHostException {
    final int slashIndex = addr.indexOf('/');

    if (slashIndex < 0) {
      return java.util.stream.Stream.of(InetAddress.getAllByName(addr))
          .map(ia -> new InetAddressRange(ia, -1));
    }

    final String host = addr.substring(0, slashIndex);
    final int maskLength = Integer.parseInt(addr.substring(slashIndex + 1));

    // Every resolved address gets the same mask. A mask over 32 throws for any IPv4 address among
    // them.
    return java.util.stream.Stream.of(java.net.InetAddress.getAllByName(host))
        .map(ia -> new InetAddressRange(ia, maskLength));
  }

  /**
   * Gets the anchor this range is build from.
   * @return (one of) the address(es) this range is build from
   */
  public InetAddress getAnchor() {
    return anchor;
  }

  /**
   * Returns the mask length.
   * @return the mask length
   */
  public int getMaskLength() {
    return maskLength;
  }

  /**
   * Gets the first address in this range.
   * @return the first address in this range.
   */
  public java.net.InetAddress first() {
    return first;
  }

  /**
   * Gets the last address in this range.
   * @return the last address in this range.
   */
  public java.net.InetAddress last() {
    return last;
  }

  /**
   * Returns a human-readable string describing this range in CIDR notation.
   * @return CIDR notation of this InetAddressRange
   */
  public String getAddressRange() {
    return anchor.getHostAddress()+ "/" + maskLength;
  }

  /**
   * Reports whether this range is canonical, that is, the anchor is the same as
   * the first in range.
   * <p>
   * For instance, <code>10.0.1.1/24</code> is not canonical
   * as that range would start at <code>10.0.1.0</code>.
   * @return true iff the first address in this range equals the anchor
   */
  public boolean isCanonical() {
    return this.anchor.equals(this.first);
  }

  /**
   * Returns a canonical representative of this,
   * as described in <code>isCanonical()</code>.
   *
   * @return a representative of this with the anchor equaling the
   * first in range
   */
  public InetAddressRange canonical() {
    return isCanonical() ? this : new InetAddressRange(this.first, this.maskLength);
  }

  /**
   * Reports if this range immediately preceedes another range.
   * @param other the range under consideration
   * @return true iff the last in range is the address before
   * the first in range of the other
   */
  public boolean isDirectlyBefore(final InetAddressRange other) {
    // The hasSuccessor check comes first because successor throws for the all-ones address.
    return InetAddresses.hasSuccessor(this.last) && InetAddresses.successor(this.last).equals(other.first);
  }

  /**
   * Reports whether the given <code>addr</code> is part of <code>this</code> range.
   * @param addr the address under consideration
   * @return false iff addr is not part of this range
   */
  public boolean containsAddress(final java.net.InetAddress addr) {
    return InetAddresses.compare(this.first, addr) <= 0 && InetAddresses.compare(this.last, addr) >= 0;
  }

  /**
   * Reports whether the given <code>range</code> is part of <code>this</code>
   * range.
   * @param range the range under consideration
   * @return false iff range is not part of this range
   */
  public boolean containsRange(final InetAddressRange range) {
    return InetAddresses.compare(this.first, range.first) <= 0 && InetAddresses.compare(this.last, range.last) >= 0;
  }

  /**
   * Tries to unite <code>this</code> range with <code>other</code>.
   *
   * Uniting ranges with differing mask length necessarily fails,
   * except if one range contains the other.
   * In this case the larger range is the result.
   *
   * Two ranges of the same mask length will only unite into one
   * range if both fall into the same range of one bit less mask length.
   *
   * For instance, 10.0.0.0/24 and 10.0.1.0/24 will unite to
   * 10.0.0.0/23, 10.0.0.0/24 and 10.0.100.0/24 won't.
   *
   * @param other the range to unite with
   * @return an optional containing the united range, if any.
   */
  public Optional<InetAddressRange> uniteWith(final InetAddressRange other) {
    // Containment is checked first, so nested or equal ranges of any mask length merge into the
    // larger one.
    if (containsRange(other)) {
      return Optional.of(this);
    }
    if (other.containsRange(this)) {
      return Optional.of(other);
    }
    if (this.maskLength != other.maskLength) {
      return Optional.empty();
    }
    // Both ranges are widened by one bit. They unite only if both widened ranges start at the same
    // address, meaning they are the two halves of one block.
    return Optional.of(new InetAddressRange(this.anchor, this.maskLength - 1))
        .filter(candidate -> candidate.first.equals(new InetAddressRange(other.anchor, this.maskLength - 1).first));

  }

  @Override
  public int compareTo(final InetAddressRange other) {
    int cmp = InetAddresses.compare(anchor, other.anchor);
    if (cmp == 0) {
      cmp = maskLength - other.maskLength;
    }
    return cmp;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof InetAddressRange)) {
      return false;
    }
    final InetAddressRange other = (InetAddressRange) obj;
    return this.anchor.equals(other.anchor) && this.maskLength == other.maskLength;
  }

  @Override
  public int hashCode() {
    return Objects.hash(anchor, maskLength);
  }

  @Override
  public String toString() {
    return "IAR(" + getAddressRange() + ")";
  }

}
