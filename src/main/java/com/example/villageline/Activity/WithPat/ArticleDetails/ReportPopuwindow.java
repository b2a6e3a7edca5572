/*
 * Pop-up offering two actions on one item: close, or open ReportActivity with the item's id and
 * type as extras "id" and "type". Instances come from the static create, which keeps the values
 * and the Activity that starts the report screen.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.villageline.Activity.WithPat.ArticleDetails.Report.ReportActivity;
import com.example.villageline.Base.BasePopup;
import com.example.villageline.R;

public class  ReportPopuwindow extends BasePopup<ReportPopuwindow> {
    private String id,type;
    private Activity mContext;

    static ReportPopuwindow create(Activity context,String id,String type){
        return new ReportPopuwindow(context,id,type);
    }

    private ReportPopuwindow(Activity context, String id, String type) {
        this.id = id;
        this.type = type;
        this.mContext = context;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popuwindow_report, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside dismissal are turned off, and the screen behind is dimmed to half.
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, ReportPopuwindow popup) {
        TextView tv_shut_down = (TextView) findViewById(R.id.tv_shut_down);
        TextView tv_report = (TextView) findViewById(R.id.tv_report);
        tv_shut_down.setOnClickListener(v -> dismiss());
        tv_report.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ReportActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("type",type);
            mContext.startActivity(intent);
            // The pop-up closes right after the report screen is started.
            dismiss();
        });
    }

    @Override
    public ReportPopuwindow setOutsideTouchable(boolean outsideTouchable) {
        // Always passes false on, whatever the argument, so no caller can let outside touches
        // close the pop-up.
        return super.setOutsideTouchable(false);
    }
}
