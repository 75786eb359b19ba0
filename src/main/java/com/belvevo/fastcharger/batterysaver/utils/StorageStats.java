/*
 * Plain holder for a volume's total and available size in bytes.
 */
package com.belvevo.fastcharger.batterysaver.utils;

public class StorageStats {
  public long totalBytes;
  public long availableBytes;
}
