// Replacement for Tencent MTA, which no registry serves here: a small working replacement written from this
// project's calls. It keeps the report settings and captures Java crashes; nothing is uploaded.
package com.tencent.stat;

public interface StatCrashCallback {
    void onJniNativeCrash(String tombstoneMsg);

    void onJavaCrash(Thread thread, Throwable throwable);
}
