/*
 * Static bridge that lets a Unity game drive the TeaAgent analytics library. InitJillionSdk builds
 * a config from the app id, name and channel and starts the agent. The other methods forward the
 * user id, resume and pause, registration, purchase, level and custom events to TeaAgent,
 * EventUtils or AppLogNewUtils. All of them except the level update also log under the "Unity"
 * tag. Only InitJillionSdk reads the shared static flag.
 */
package com.drarolix.unityproject;

import android.content.Context;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TTJillionManagerHolder {

    /**
     * Set before TeaAgent.init is called, so only the first InitJillionSdk call reaches init;
     * later calls do nothing, even with different arguments.
     */
    private static boolean _init = false;

    public static void InitJillionSdk(final Context context, int appId, String appName, String channelId) {
        if (!_init) {
            _init = true;
            TeaAgent.init(buildConfig(context, appId, appName, channelId));
        }
    }

    private static TeaConfig buildConfig(Context context, int appId, String appName, String channelId) {
        return TeaConfigBuilder.create(context)
                .setAid(appId)
                .setAppName(appName)
                .setChannel(channelId)
                .createTeaConfig();
    }

    public static void SetCustomUserId(String userid)//设置自定义用户ID
    {
        Log.i("Unity", "巨量数上传SetCustomUserId");
        TeaAgent.setUserUniqueID(userid);
    }

    public static void ActiveStart(Context context)
    {
        Log.i("Unity", "巨量数上传ActiveStart");
        TeaAgent.onResume(context);
    }

    public static void ActiveEnd(Context context)
    {
        Log.i("Unity", "巨量数上传ActiveEnd");
        TeaAgent.onPause(context);
    }

    public static void SetRegister(String method, boolean is_success)//设置是否注册
    {
        Log.i("Unity", "巨量数上传SetRegister"+method+"|"+is_success);
        EventUtils.setRegister(method, is_success);
    }

    public static void SetPurchase(String content_type, String content_name, String content_id, int content_num, String payment_channel, String currency, boolean is_success, int currency_amount) {
        // content_type is passed to setPurchase but left out of this log line.
        Log.i("Unity", "巨量数上传SetPurchase" + content_name + "|" + content_id + "|" + content_num + "|" + payment_channel + "|" + currency + "|" + is_success + "|" + currency_amount);
        EventUtils.setPurchase(content_type,content_name,content_id,content_num,payment_channel,currency,is_success,currency_amount);
    }
    public static void SetUpdataLevel(int level)//更新等级
    {
        EventUtils.setUpdateLevel(level);
    }

    public static void TrackCustomKVEvent(String event_id, Properties params) throws JSONException {
        Log.i("Unity", "巨量数上传TrackCustomKVEvent");
        JSONObject p = new JSONObject();

        // Every key and value is cast to String, so a non-String entry throws ClassCastException.
        // Numbers stay strings, so {"stage"="3"} becomes {"stage":"3"}. Properties has no fixed
        // order, so the log lines follow no set order.
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            p.put(key, val);
            Log.i("Unity",entry.getKey()+"="+entry.getValue());
        }
        // Sent after the loop, so an exception inside the loop means nothing is sent.
        AppLogNewUtils.onEventV3(event_id, p);
    }
}
