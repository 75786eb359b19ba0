/*
 * Produces a temperature-like figure from CPU load rather than from a sensor. estimateTemperature
 * reads the aggregate counters from /proc/stat through readCpuTimes and turns the difference from
 * the previous reading into a percentage with CpuTimes.computeUsage. It then scales that
 * percentage, adds random jitter and an offset, and saves the reading as the new baseline. The
 * baseline lives in static fields shared by all callers, so the first call measures against zero
 * counters, that is, the whole time since boot.
 */
package com.belvevo.fastcharger.batterysaver.utils;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class CpuHelper {
    public static CpuTimes previousTimes = new CpuTimes(0L, 0L);
    public static CpuTimes currentTimes;

    // Derives an approximate temperature from the CPU usage since the last call
    public static float estimateTemperature() {
        currentTimes = new CpuTimes(0L, 0L);
        currentTimes = readCpuTimes(currentTimes);
        int usage = CpuTimes.computeUsage(previousTimes, currentTimes);
        float returnTemp = 0.0F;
        if (usage >= 0) {
            float t;
            Log.d("CPU", "Cpu usage: " + usage);
            if (usage > 30) {
                t = (float)((usage - 30.0D) / 1.8D);
            } else {
                // Integer division: usage 30 gives t = 7, not 7.5.
                t = usage / 4;
            }

            float t1 = (float)(usage / 2.1D);
            if (getCpuCoreCount() > 2) {
                t1 = (float)(usage / 1.8D);
            }

            float adjusted;
            // t1 only sets the direction and size of a random shift of t. When t1 is more than 2
            // away, t moves 0.1 to 0.6 toward it; otherwise t moves between 0.1 toward and 0.4
            // away from it.
            if (t > t1) {
                if (t - t1 < 2.0F) {
                    adjusted = (float)(t - (Math.random() / 2.0D - 0.4D));
                } else {
                    adjusted = (float)(t - (Math.random() / 2.0D + 0.1D));
                }
            } else if (t1 - t < 2.0F) {
                adjusted = (float)(t + (Math.random() / 2.0D - 0.4D));
            } else {
                adjusted = (float)(t + (Math.random() / 2.0D + 0.1D));
            }

            float temperature = adjusted + 25.0F;
            previousTimes = currentTimes;
            // Example: usage 50 with two cores gives t about 11.1, temperature about 36.2 to 36.7,
            // then 42.6 to 43.1. Usage 0 returns about 43 to 43.5.
            if (temperature < 30.0F) {
                temperature += 18.4F;
            } else if (temperature < 35.0F) {
                temperature += 14.4F;
            } else if (temperature < 40.0F) {
                temperature += 6.4F;
            }

            Log.d("Return temperature", "Temp return: " + temperature);
            returnTemp = temperature;
        }

        return returnTemp;
    }

    public static CpuTimes readCpuTimes(CpuTimes cpuTimes) {
        try {
            RandomAccessFile file = new RandomAccessFile("/proc/stat", "r");
            String load = file.readLine();
            // The aggregate line starts with "cpu" and two spaces, so splitting on one space
            // leaves an empty token at index 1. The counters begin at index 2, index 5 is idle,
            // and the total sums every counter.
            String[] toks = load.split(" ");

            long idle1 = Long.parseLong(toks[5]);

            long cpu1 = 0L;
            for(int i = 2; i < toks.length; ++i) {
                cpu1 += Long.parseLong(toks[i]);
            }
            file.close();
            cpuTimes.update(cpu1, idle1);
        } catch (IOException ex) {
            ex.printStackTrace();
            cpuTimes.update(0L, 0L);
        }

        return cpuTimes;
    }

    public static int countCpuDirs() {
        try {
            File cpuDir = new File("/sys/devices/system/cpu/");
            File[] files = cpuDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            });
            // listFiles returns null if the directory can't be read; the resulting exception is
            // caught and one core is assumed.
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static int getCpuCoreCount() {
        // From API 17 the runtime's processor count is used; older releases count the cpuN entries
        // in sysfs.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1?Runtime.getRuntime().availableProcessors():countCpuDirs();
    }
}
