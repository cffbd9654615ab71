package com.welvaren.utils.http.buffer;

/**
 * Bytes held in a circular list of segments, head first; size is their total count.
 */
public final class Buffer {
  Segment head;
  long size;

  public long size() {
    return size;
  }
}
