/*
 * Holds one snapshot of cumulative CPU counters and turns two snapshots into a busy percentage.
 */
package com.belvevo.fastcharger.batterysaver.utils;

public class CpuTimes {
    public long totalTime;
    public long idleTime;
    public static int lastUsage;

    public CpuTimes(long totalTime, long idleTime) {
        this.totalTime = totalTime;
        this.idleTime = idleTime;
    }

    public static int computeUsage(CpuTimes cpuTime1, CpuTimes cpuTime2) {
        int usage = 0;
        if (cpuTime2.totalTime - cpuTime1.totalTime != 0) {
            // Uses long integer division: a total delta of 200 with 150 idle gives 100 - 75 = 25.
            // A zero total delta counts as 0, and results outside 0 to 100 return the static
            // lastUsage shared by all callers.
            usage = (int) (100 - 100 * (cpuTime2.idleTime - cpuTime1.idleTime) / (cpuTime2.totalTime - cpuTime1.totalTime));
        }
        if (usage >= 0 && usage <= 100) {
            lastUsage = usage;
            return usage;
        } else {
            return lastUsage;
        }
    }

    public CpuTimes update(long totalTime, long idleTime) {
        this.totalTime = totalTime;
        this.idleTime = idleTime;
        return this;
    }
}
