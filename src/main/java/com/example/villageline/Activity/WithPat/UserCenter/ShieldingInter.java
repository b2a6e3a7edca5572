/*
 * Callback that receives the shield state the user has just confirmed.
 */
package com.example.villageline.Activity.WithPat.UserCenter;

/**
 * 想他人屏蔽接口 - 接口
 */
public interface ShieldingInter {
    void Shielding(boolean IsShielding);
}
