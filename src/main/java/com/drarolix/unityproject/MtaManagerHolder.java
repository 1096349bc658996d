/*
 * Sets the com.tencent.stat analytics library to send its data every minute and turns on Java and
 * native crash capture. A callback is registered that only writes each crash to the debug log
 * under the Unity tag.
 */
package com.drarolix.unityproject;

import android.content.Context;
import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;

public class MtaManagerHolder {
      public static void InitMtaSdk(Context cx)
      {
          String TAG = "Unity";
          // 设置上报策略为PERIOD类型
          StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
          // 设置上报周期为1分钟
          StatConfig.setSendPeriodMinutes(1);
          //首先获取到StatCrashReporter实例
          StatCrashReporter reporter = StatCrashReporter.getStatCrashReporter(cx);
          //打开java crash开关
          reporter.setJavaCrashHandlerStatus(true);
          //打开native crash开关
          reporter.setJniNativeCrashStatus(true);
          // Both callbacks only log a line: the tombstone text for a native crash, or the thread
          // and throwable for a Java crash.
          reporter.addCrashCallback(new StatCrashCallback() {
              @Override
              public void onJniNativeCrash(String tombstoneMsg) {
                    Log.d(TAG, "Native crash happened, tombstone message:"+tombstoneMsg);
              }

              @Override
              public void onJavaCrash(Thread t, Throwable e) {
                  Log.d(TAG, "Java crash happened, thread: "+t+",Throwable:"+e.toString());
              }
          });
          Log.i(TAG,"腾讯数据分析初始化");
      }

}
