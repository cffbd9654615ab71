package com.welvaren.utils.http.buffer;

import java.io.Closeable;
import java.io.Flushable;

/**
 * 一般指数据写入操作的目标，类似于OutputStream 使用方通过调用#write方法输出数据，也可通过调用#flush方法输出内部缓存的数据
 */
public interface Sink extends Closeable, Flushable {
  /**
   * 向Sink写入字节数据
   * @param source 字节数据源
   * @param byteCount 写入字节数
   */
  void write(Buffer source, long byteCount);

  /**
   * 输出流，将当前sink中的缓存数据进行输出
   */
  @Override void flush();

  /** 返回当前sink的超时时间 */
  Timeout timeout();

  /**
   * 如果sink中有缓存数据，则输出之后再关闭
   */
  @Override void close();
}
