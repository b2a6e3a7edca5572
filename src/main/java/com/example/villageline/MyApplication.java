/*
 * Starts app-wide services at process start: push, crash handler, multidex, a StrictMode VM
 * policy, Glide's view tag and the Baidu map SDK using BD09LL coordinates. Exposes itself through
 * a static instance. Keeps a static list of activities that callers register, so other code can
 * finish the whole stack or everything above its first entry.
 */
package com.example.villageline;

import android.app.Activity;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.villageline.View.CrashHandler;

import io.dcloud.application.DCloudApplication;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends DCloudApplication {

    /**
     * Assigned in onCreate; getIns and getInstance both return it and give null before then.
     */
    private static MyApplication INSTANCE = null;
    /**
     * Created in onCreate, so the instance methods below must not run before the application
     * starts.
     */
    public static List<Activity> TaskoList = null;
    public static MyApplication getIns(){
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(this);
        INSTANCE = this;
        TaskoList = new ArrayList<>();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        MultiDex.install(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        ViewTarget.setTagId(R.id.glide_tag);

        // 初始化百度地图
        SDKInitializer.initialize(this);
        // 使用BD09LL坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    /**
     * 使用静态方法，获取当前对象实例
     */
    public static MyApplication getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicate registrations are ignored, so each activity appears once.
     */
    public void addTaskActivity_(Activity activity){
        if (TaskoList.contains(activity)){

        }else {
            TaskoList.add(activity);
        }
    }
    /**
     * Finishes the activity only if it was registered; unlisted activities keep running.
     */
    public void removeTaskActivity_(Activity activity){
        if (TaskoList.contains(activity)){
            TaskoList.remove(activity);
            activity.finish();
        }else {

        }
    }
    public static Activity getTaskActivity(){
        if (TaskoList != null && TaskoList.size() > 0) {
            return TaskoList.get(0);
        } else {
            return null;
        }
    }
    /**
     * Returns the live list itself, or null when it is empty.
     */
    public static List<Activity> getlastTaskActivity(){
        if (TaskoList != null && TaskoList.size() > 0) {
            return TaskoList;
        } else {
            return null;
        }
    }
    public void removeIndexTask(int index){
        // Only the upper bound is checked, so the index must be non-negative.
        if (TaskoList.size() > index){
            TaskoList.remove(index);
        }
    }

    //移除所有的Activity

    public void removeAllTask(){
        // Entries are finished but stay in the list until removed separately.
        for (Activity activity : TaskoList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
       }
    }
    //移除第一个以上的Activity
    public void removeTop() {
        // Walks down to index 1, keeping the first registered activity; with three entries it
        // finishes index 2, then 1.
        for (int i = TaskoList.size() - 1; i >= 1; i--) {
            if (!TaskoList.get(i).isFinishing()){
                TaskoList.get(i).finish();
            }
        }
    }

    public static void ActivityManagement(){
        List<Activity> list = getlastTaskActivity();
        if (list == null){
            return;
        }
        // Covers the same range as removeTop but finishes each entry without checking isFinishing.
        for (int i = list.size() - 1; i > 0; i--) {
            list.get(i).finish();
        }
    }
}
