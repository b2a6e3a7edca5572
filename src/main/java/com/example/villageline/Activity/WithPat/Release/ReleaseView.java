/*
 * Calls a release screen exposes: fill data, log, show toasts, toggle loading.
 */
package com.example.villageline.Activity.WithPat.Release;

public interface ReleaseView{
    void Data();//页面数据设置
    void Log(String s);//日志打印
    void Toast(String s);//弹窗提示
    void AviVisibility(boolean isShow);//设置加载框的隐藏/显示
}
