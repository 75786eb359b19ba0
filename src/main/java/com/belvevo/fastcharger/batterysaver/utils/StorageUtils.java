/*
 * Reports size figures for the external and internal data volumes through StatFs and formats byte
 * counts for display. Both probes multiply block counts by the block size to get bytes. The
 * external probe returns null unless the primary external storage is removable and mounted, and
 * also when StatFs rejects the path.
 */
package com.belvevo.fastcharger.batterysaver.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
  public static StorageStats getExternalStorageInfo() {

    // Get the external storage directory
    File path = null;

    long totalBytes = 0;
    long availableBytes = 0;
    long blockSize = -1;
    long totalBlocks = -1;
    long availableBlocks = -1;
    long freeBlocks = -1;

    // Check if SD card is available
    if (Environment.isExternalStorageRemovable()) {
      String state = Environment.getExternalStorageState();
      if (state.equals(Environment.MEDIA_MOUNTED)) {
        // Get the path of the SD card (/mnt/sdcard)
        path = Environment.getExternalStorageDirectory();
      } else {
        return null;
      }
    } else {
      return null;
    }

    try {
      StatFs stat = new StatFs(path.getPath());

      blockSize = stat.getBlockSize();
      totalBlocks = stat.getBlockCount();
      availableBlocks = stat.getAvailableBlocks();
      freeBlocks = stat.getFreeBlocks();

      // Uses long arithmetic: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
      totalBytes = totalBlocks * blockSize;
      availableBytes = availableBlocks * blockSize;
    }
    catch (IllegalArgumentException e) {
      return null;
    }
    StorageStats result = new StorageStats();
    result.totalBytes = totalBytes;
    result.availableBytes = availableBytes;

    return result;
  }



  public static StorageStats getInternalStorageInfo(Context ctx) {
    // Get the internal storage directory
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());

    long blockSize = stat.getBlockSize();
    long totalBlocks = stat.getBlockCount();
    long availableBlocks = stat.getAvailableBlocks();

    long totalBytes = totalBlocks * blockSize;
    long availableBytes = availableBlocks * blockSize;

    StorageStats result = new StorageStats();
    result.totalBytes = totalBytes;
    result.availableBytes = availableBytes;

    return result;
  }

  /**
   * Uses binary units with thresholds at 1024, 1024² and 1024³. String.format uses the default
   * locale, so the decimal separator may be a comma.
   */
  public static String formatSize(long bytes) {
    if (bytes >= 1024L * 1024L * 1024L) {
      float value = (float) bytes / (float) (1024L * 1024L * 1024L);
      String result = String.format("%.1f GB", value);
      return result;
    } else if (bytes >= 1024L * 1024L) {
      float value = (float) bytes / (float) (1024L * 1024L);
      String result;
      // Above 100 the decimal is dropped: 150 MiB shows "150 MB", while 1.5 MiB shows "1.5 MB" and
      // exactly 100 shows "100.0 MB".
      if (value > 100) {
        result = String.format("%.0f MB", value);
      }
      else {
        result = String.format("%.1f MB", value);
      }
      return result;
    } else if (bytes >= 1024L) {
      float value = (float) bytes / (float) (1024L);
      String result;
      if (value > 100) {
        result = String.format("%.0f KB", value);
      }
      else {
        result = String.format("%.1f KB", value);
      }
      return result;
    } else {
      // Values under 1024, including negatives, print as whole bytes.
      String result = String.format("%d B", bytes);
      return result;
    }

  }


}
