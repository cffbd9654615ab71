/*
 * Presents the first byteCount bytes of a Buffer as a ByteString without copying them, by keeping
 * references to each segment's array plus a directory of offsets. The directory's first half holds
 * cumulative end offsets, and its second half holds each segment's start position inside its
 * array. getByte and rangeEquals find a segment by binary search over the first half and translate
 * offsets through the second. Most other operations copy into a flat ByteString via toByteArray
 * first. write hands the same arrays back to a Buffer as new segments.
 */
package com.welvaren.utils.http.buffer;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  // 段字节数据集合
  final transient byte[][] segments;

  // 段索引集合，前半部分为各段数据的累计结束位置，后半部分为各段数据在segments[i]中的起始位置
  final transient int[] directory;

  /**
   * Walks the buffer twice, once to count the segments covering byteCount and once to fill both
   * arrays. Example: readable lengths 3 and 5 with byteCount 6 give two segments, with ends [3,6]
   * and the last one truncated.
   */
  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);
    // 计算出满足byteCount的段数
    Segment s = buffer.head;
    int pos = 0;
    int segmentCount = 0;
    while (pos < byteCount) {
      // An empty segment in the chain would contribute no bytes, so the loop asserts that it never
      // meets one.
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos");
      }
      pos += (s.limit - s.pos);
      segmentCount++;
      s = s.next;
    }

    // 初始化 段字节数据集合 和 段索引集合
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];

    // 给 段字节数据集合 和 段索引集合 设置数据
    s = buffer.head;
    pos = 0;
    int i = 0;
    while (pos < byteCount) {
      segments[i] = s.data;  // 设置对应索引的段数据，注意这里是直接引用而不是拷贝

      pos += (s.limit - s.pos);
      // The last segment might overshoot the limit.
      if (pos > byteCount) {
        pos = byteCount;
      }
      directory[i] = pos; // 段索引i的数据结束位置
      directory[segments.length + i] = s.pos;  // 段索引i的数据的起始位置

      s.shared = true; // 每个段的数据指向原segment的数据，所以这里需要修改为shared = true
      i++;
      s = s.next;
    }
  }

  /**
   * 通过二分法查找段索引
   */
  private int segmentIndex(int pos) {
    // Ends are exclusive, so the byte at pos lives in the first segment whose end is at least
    // pos+1. With ends [3,6], pos 2 finds 3 at index 0, while pos 3 searches 4, misses, and ~i
    // gives insertion point 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  private ByteString asByteString() {
    return new ByteString(toByteArray());
  }

  @Override public byte getByte(int pos) {
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    // Example: ends [3,6] and segment 1 starting at array position 10. Then pos 4 gives s=1,
    // segmentPos 3 and array index 4-3+10=11.
    int s = segmentIndex(pos); // 查找`pos`所在的段索引
    // 获取段索引s的段起始位置
    int segmentPos = s == 0 ? 0 : directory[s - 1];
    // 实际字节数据索引 = pos对段起始位置的偏移量 + 段数据在segments[s]中的起始位置
    int segmentOffset = pos - segmentPos + directory[segments.length + s];
    return segments[s][segmentOffset];
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return asByteString().substring(beginIndex, endIndex);
  }

  @Override public String base64() {
    return asByteString().base64();
  }

  /**
   * Appends one segment per stored array to the buffer's circular list. Each limit is its start
   * plus that segment's length, which is its cumulative end minus the previous end. The buffer
   * size grows by the total at the end.
   */
  @Override void write(Buffer buffer) {
    int offset = 0;
    for (int i = 0, length = segments.length; i < length; i++) {
      int pos = directory[length + i]; // 段i的数据起始位置
      int nextSegmentOffset = directory[i]; // 段i的数据累计结束位置
      // 创建一个segment
      Segment segment = new Segment(
          segments[i],  // 段的数据
          pos, // 段的数据在segments[i]中的起始位置,
          pos + nextSegmentOffset - offset, // 段的数据在segments[i]中的结束位置
          true,
          false
      );
      // 将segment添加到链表中
      if (buffer.head == null) {
        // On an empty buffer, the first segment becomes a one-node ring pointing to itself.
        buffer.head = segment.next = segment.prev = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      offset = nextSegmentOffset;
    }
    buffer.size += offset;
  }

  @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) return false;

    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segOffset = (s == 0) ? 0 : directory[s - 1];
      int realOffset = offset - segOffset + directory[segments.length + s];
      // The expression reduces to directory[s] - offset, which is the bytes left in this segment
      // from offset, capped by what remains to compare. The comparison therefore proceeds one
      // segment slice at a time.
      int stepSize = Math.min(byteCount, directory[s] - segOffset + segOffset - offset);
      if (!other.rangeEquals(otherOffset, segments[s], realOffset, stepSize)) return false;

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }

    return true;
  }

  @Override public boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range arguments return false rather than throwing.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segOffset = (s == 0) ? 0 : directory[s - 1];
      int realOffset = offset - segOffset + directory[segments.length + s];
      int stepSize = Math.min(byteCount, directory[s] - segOffset + segOffset - offset);
      if (!Util.arrayRangeEquals(segments[s], realOffset, other, otherOffset, stepSize)) {
        return false;
      }

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }

    return true;
  }

  @Override public String hex() {
    return asByteString().hex();
  }

  @Override public ByteString toAsciiLowercase() {
    return asByteString().toAsciiLowercase();
  }

  @Override public ByteString toAsciiUppercase() {
    return asByteString().toAsciiUppercase();
  }

  @Override public String base64Url() {
    return asByteString().base64Url();
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Sizes are compared first, so content is scanned only for equal lengths, and this works
      // against any ByteString subclass.
      return that.size() == size() && rangeEquals(0, that, 0, size());
    }
    return false;
  }

  @Override public ByteString md5() {
    return asByteString().md5();
  }

  @Override public int size() {
    // Return the last item in the directory.
    return directory[segments.length - 1];
  }

  /**
   * Copies each segment's slice in order, using the previous cumulative end as the destination
   * offset.
   */
  @Override public byte[] toByteArray() {
    // Walk through the directory to synthesize the requested byte[].
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      int segPos = directory[segmentsLength + s];  // 当前段起始位置
      int nextSegmentOffset = directory[s];  // 当前段数据结束位置
      System.arraycopy(segments[s], segPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override public int hashCode() {
    // 获取缓存的hash值
    int result = hash;
    // A zero value means not yet computed, so content that really hashes to 0 is rehashed on every
    // call.
    if (result != 0) return result;

    // Equivalent to Arrays.hashCode(toByteArray()).  hash算法
    result = 1;
    int segStart = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      byte[] segment = segments[s];
      int segPos = directory[segmentsLength + s];
      int segEnd = directory[s];
      // segLen is an end index within the array, the start position plus this segment's byte
      // count, not a length.
      int segLen = segEnd - segStart + segPos;
      for (int i = segPos; i < segLen; i++) {
        int element = segment[i];
        result = 31 * result + element;
      }
      segStart = segEnd;
    }

    // 缓存hash值
    hash = result;
    return result;
  }

  @Override public String toString() {
    return asByteString().toString();
  }
}
