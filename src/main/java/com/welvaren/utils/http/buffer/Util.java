package com.welvaren.utils.http.buffer;

import java.nio.charset.Charset;

final class Util {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  public static int reverseBytes(int i) {
    // Reverses byte order. For example, 0x11223344 becomes 0x44332211.
    return ((i & 0x000000ff) << 24)
            | ((i & 0xff000000) >>> 24)
            | ((i & 0x0000ff00) << 8)
            | ((i & 0x00ff0000) >>> 8);
  }

  public static short reverseBytes(short s) {
    // Masking to 16 bits stops sign extension from leaking into the shift. For example, 0x1234
    // becomes 0x3412.
    int i = s & 0xffff;
    return (short) (((i & 0x00ff) << 8) | ((i & 0xff00) >>> 8));
  }

  /**
   * Throws an {@link ArrayIndexOutOfBoundsException} if {@code size} doesn't contain the
   * subsequence [{@code offset}..{@code offset + byteCount}). This method is careful to detect
   * integer overflow.
   */
  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // (offset | byteCount) < 0 catches either value being negative. size - offset < byteCount is
    // used instead of offset + byteCount to avoid overflow.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  /**
   * Rethrows {@code t} without declaring it, even if it is a checked exception.
   */
  public static void sneakyRethrow(Throwable t) {
    // With Error as the type argument, the compiler sees an unchecked throw. The cast is erased,
    // so t itself is thrown.
    Util.<Error>throwUnchecked(t);
  }

  /**
   * Helper for sneakyRethrow, which needs a type parameter to force the "unchecked" exception
   */
  @SuppressWarnings({"unchecked", "ThrowableInstanceNeverThrown"})
  private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
    throw (T) t;
  }

  public static boolean arrayRangeEquals(
      byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    // Performs no bounds checks; callers must validate both ranges first.
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }
}
