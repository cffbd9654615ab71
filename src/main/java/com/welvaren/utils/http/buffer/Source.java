package com.welvaren.utils.http.buffer;

import java.io.Closeable;
import java.io.IOException;

/**
 * 一般指数据读取操作的目标，类似于InputStream 使用者通过调用#read方法从Source中读取数据，使用结束后调用#close方法将其关闭 作用类似于InputStream。
 */
public interface Source extends Closeable {
  /**
   * 从当前source中读取字节数据， 数据读取至`Sink`中，返回结果为读取结果的字节数
   * @param sink 读取的数据放入到该字节缓冲区
   * @param byteCount 读取字节数
   */
  long read(Buffer sink, long byteCount);

  /** 返回当前Source 的超时时间 */
  Timeout timeout();

  /** 关闭当前Source */
  @Override void close() throws IOException;
}
