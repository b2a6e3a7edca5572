/*
 * A confirmation popup that lets the user shield or unshield another user. The state passed to
 * create picks the action label. Tapping that label hands the same state back through
 * ShieldingInter and then dismisses the popup. The other button only dismisses it.
 */
package com.example.villageline.Activity.WithPat.UserCenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.villageline.Base.BasePopup;
import com.example.villageline.R;

/**
 * 拉黑他人列表 - 关闭提示框
 */
public class ShieldingPopuwindow extends BasePopup<ShieldingPopuwindow> {


    /**
     * The shield state is fixed when the popup is built: true labels the button 移出黑名单 and false
     * labels it 拉黑此用户.
     */
    private boolean IsShielding=false;
    private ShieldingInter shieldingInter;

    static ShieldingPopuwindow create(boolean IsShielding,Activity activity,ShieldingInter shieldingInter) {
        return new ShieldingPopuwindow(IsShielding, activity,shieldingInter);
    }

    private ShieldingPopuwindow(boolean IsShielding,Activity activity,ShieldingInter shieldingInter) {
        this.IsShielding=IsShielding;
        this.shieldingInter=shieldingInter;
        setContext(activity);

    }


    @Override
    protected void initAttributes() {
        setContentView(R.layout.popuwindow_shielding, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside taps are disabled, and the background dims to half. The override of
        // setOutsideTouchable below keeps outside touches off whatever value a caller passes.
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, ShieldingPopuwindow popuwindow) {

        TextView tv_shut_down=findViewById(R.id.tv_shut_down);
        TextView tv_shielding=findViewById(R.id.tv_shielding);

        if (IsShielding){
            tv_shielding.setText("移出黑名单");
        }else{
            tv_shielding.setText("拉黑此用户");
        }
        tv_shut_down.setOnClickListener(v -> dismiss());
        tv_shielding.setOnClickListener(v -> {

                    // The callback runs before dismiss and gets the state the popup was built
                    // with, not the new one. The receiver therefore decides whether to add to or
                    // remove from the list.
                    shieldingInter.Shielding(IsShielding);
                    dismiss();

                }
        );
    }

    @Override
    public ShieldingPopuwindow setOutsideTouchable(boolean outsideTouchable) {
        return super.setOutsideTouchable(false);
    }
}
