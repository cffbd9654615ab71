package com.welvaren.utils.http.buffer;

/**
 * Time limit of a Source or Sink; 0 means none.
 */
public class Timeout {
  public long timeoutNanos;
}
