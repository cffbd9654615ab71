/*
 * Wraps a byte array as a value with accessors, hex and Base64 text, ASCII case conversion and
 * MD5; each transform returns a new instance. Equality compares contents and the hash is cached.
 * write appends the held array itself to a Buffer as a shared segment.
 */
package com.welvaren.utils.http.buffer;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * An immutable sequence of bytes.
 */
public class ByteString {
  private static final char[] HEX = "0123456789abcdef".toCharArray();
  final byte[] data;
  /**
   * Lazily computed hash; 0 means not yet computed, so contents whose hash is 0 are hashed again
   * on each call.
   */
  transient int hash;

  /**
   * The array is kept, not copied, so callers in the package must not change it afterwards.
   */
  ByteString(byte[] data) {
    this.data = data;
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  public ByteString substring(int beginIndex, int endIndex) {
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public String base64() {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public String base64Url() {
    return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
  }

  public String hex() {
    char[] out = new char[data.length * 2];
    for (int i = 0; i < data.length; i++) {
      // Masking after the shift removes sign extension: byte 0xAB (−85) gives high nibble 10 and
      // low nibble 11, so "ab".
      out[i * 2] = HEX[(data[i] >> 4) & 0xf];
      out[i * 2 + 1] = HEX[data[i] & 0xf];
    }
    return new String(out);
  }

  public ByteString toAsciiLowercase() {
    byte[] out = data.clone();
    for (int i = 0; i < out.length; i++) {
      // Only A–Z change; adding 32 maps 'A' (65) to 'a' (97), and other bytes, including non-ASCII
      // ones, stay as they are.
      if (out[i] >= 'A' && out[i] <= 'Z') out[i] += 32;
    }
    return new ByteString(out);
  }

  public ByteString toAsciiUppercase() {
    byte[] out = data.clone();
    for (int i = 0; i < out.length; i++) {
      if (out[i] >= 'a' && out[i] <= 'z') out[i] -= 32;
    }
    return new ByteString(out);
  }

  public ByteString md5() {
    try {
      return new ByteString(MessageDigest.getInstance("MD5").digest(data));
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide MD5, so its absence is treated as impossible.
      throw new AssertionError(e);
    }
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // Delegates with the sides swapped, so the bounds checks of the array form run against both.
    return other.rangeEquals(otherOffset, data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range offsets or counts give false instead of an exception.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  /** Appends these bytes to buffer. */
  void write(Buffer buffer) {
    // Marked shared so that the buffer never writes into this instance's array.
    Segment segment = new Segment(data, 0, data.length, true, false);
    if (buffer.head == null) {
      // An empty buffer gets a one-segment ring pointing to itself; otherwise the segment goes
      // after the tail, head.prev, which places it at the end.
      buffer.head = segment.next = segment.prev = segment;
    } else {
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  @Override public boolean equals(Object o) {
    return o == this || o instanceof ByteString && ((ByteString) o).size() == size()
        && ((ByteString) o).rangeEquals(0, data, 0, size());
  }

  @Override public int hashCode() {
    int result = hash;
    return result != 0 ? result : (hash = Arrays.hashCode(data));
  }

  @Override public String toString() {
    return "[hex=" + hex() + "]";
  }
}
