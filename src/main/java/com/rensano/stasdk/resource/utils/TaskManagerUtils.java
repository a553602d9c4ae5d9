package com.rensano.stasdk.resource.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensano.stasdk.service.StaService;

import java.util.List;

public class TaskManagerUtils {

    /**
     * 跳转到游戏真正的入口页面并关闭当前页面
     */
    public static void nextPage(Activity activity) {
        // The current page is finished whether or not an entry class is set.
        if (!TextUtils.isEmpty(StaService.realMainActivity)) {
            Intent intent = new Intent();
            // This overload takes the package from the context, so the class name is resolved
            // inside this app.
            intent.setClassName(activity, StaService.realMainActivity);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Gives an empty string, not null, when no top task is known.
     */
    public static String getTopPackageName(Context context) {
        ComponentName top = getTopActivity(context);
        return top == null ? "" : top.getPackageName();
    }

    public static String getTopActName(Context context) {
        ComponentName top = getTopActivity(context);
        return top == null ? "" : top.getClassName();
    }

    /**
     * Returns null when no task is visible to this app.
     */
    private static ComponentName getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21 this list holds only the caller's own tasks, so another app's page is not
        // reported here.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }
}
