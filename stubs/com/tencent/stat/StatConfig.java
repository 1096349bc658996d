// Replacement for Tencent MTA, which no registry serves here: a small working replacement written from this
// project's calls. It keeps the report settings and captures Java crashes; nothing is uploaded.
package com.tencent.stat;

public class StatConfig {
    private static StatReportStrategy sStrategy;
    private static int sPeriodMinutes;

    public static void setStatSendStrategy(StatReportStrategy strategy) { sStrategy = strategy; }

    public static StatReportStrategy getStatSendStrategy() { return sStrategy; }

    public static void setSendPeriodMinutes(int minutes) { sPeriodMinutes = minutes; }

    public static int getSendPeriodMinutes() { return sPeriodMinutes; }
}
