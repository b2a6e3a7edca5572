/*
 * Takes the target id and type from the intent, fills a radio group with the reasons from the
 * feed_report_reasons array, and on submit checks for a network and a chosen reason. It then sends
 * a signed JSON body through ApiService.addReport with the stored token and user id, behind a
 * loading dialog. A success closes the screen, a failure keeps it open with a toast, and the code
 * 2002 hands over to HomeActivity's sign-out.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails.Report;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports a post (type "0", id = dynamic id) or a comment (type "2", id = comment id): the user
 * picks a reason, may add a text, and the report goes to the backend.
 */
public class ReportActivity extends BaseActivity {
    /**
     * Kept for use inside the anonymous callback, where this would mean the callback.
     */
    ReportActivity activity = this;
    RadioGroup report_reasons;
    EditText report_content;
    /**
     * Both come from the intent; id must be non-blank, while type is passed on unchecked and
     * decides which of the two id keys is filled.
     */
    String id, type;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Without an id there is nothing to report, so the screen closes before any view is looked
        // up.
        if (!PublicMethods.isNotBlank(id)) {
            finish();
            return;
        }
        findViewById(R.id.img_return).setVisibility(View.VISIBLE);
        TextView tv_total_number = findViewById(R.id.tv_total_number);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("举报");
        report_reasons = findViewById(R.id.report_reasons);
        report_content = findViewById(R.id.report_content);
        // The buttons get no id here; RadioGroup gives each child that lacks one a generated id,
        // which getCheckedRadioButtonId later returns. Padding is in pixels, text size in sp.
        for (String reason : getResources().getStringArray(R.array.feed_report_reasons)) {
            RadioButton button = new RadioButton(activity);
            button.setText(reason);
            button.setTextSize(15);
            button.setPadding(0, 24, 0, 24);
            report_reasons.addView(button, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.img_return).setOnClickListener(this::Onclick);
        findViewById(R.id.report_submit).setOnClickListener(this::Onclick);
    }

    public void Onclick(View view) {
        // The double-click guard runs first, so it also swallows a quick second tap on the return
        // button.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.img_return) {
            finish();
            return;
        }
        if (!NetWorkUtils.hasInternet(activity)) {
            PublicMethods.showToast(activity, getResources().getString(R.string.Please_check));
            return;
        }
        // With nothing checked the group returns -1 (View.NO_ID), which finds no view, so checked
        // is null.
        RadioButton checked = findViewById(report_reasons.getCheckedRadioButtonId());
        if (checked == null) {
            PublicMethods.showToast(activity, "请选择举报原因");
            return;
        }
        // The reason sent is the visible text of the button, not its position; the extra text is
        // trimmed and may be empty.
        addReport(checked.getText().toString(), report_content.getText().toString().trim());
    }

    private void addReport(String reason, String content) {
        AviVisibility(true);
        // A TreeMap keeps the keys sorted by name, and that sorted map is what SignUtil.getSign
        // receives, together with the current time in milliseconds.
        TreeMap<String, String> parames = new TreeMap<>();
        // Both id keys are always sent and one stays empty: type "2" with id "15" gives dynamicId
        // "" and commentId "15", while any other type gives the reverse.
        parames.put("dynamicId", "2".equals(type) ? "" : id);
        parames.put("commentId", "2".equals(type) ? id : "");
        parames.put("type", type);
        parames.put("reason", reason);
        parames.put("content", content);
        String json = new Gson().toJson(SignUtil.getSign(parames, System.currentTimeMillis() + ""));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class)
                .addReport(body, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<Data>() {
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        AviVisibility(false);
                        Data bean = response.body();
                        // Code 2002 signs the user out through the task's HomeActivity; when that
                        // activity is absent or of another class, the failure is ignored. No toast
                        // is shown either way.
                        if (bean != null && bean.getCode() != null && bean.getCode().equals("2002")) {
                            try {
                                HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                                if (homeActivity != null) {
                                    homeActivity.appSignOut();
                                }
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        // Only a successful report closes the screen; the server's message is
                        // preferred over the fixed texts.
                        if (bean != null && bean.isTrue()) {
                            PublicMethods.showToast(activity, PublicMethods.isNotBlank(bean.getMsg()) ? bean.getMsg() : "举报成功");
                            finish();
                        } else {
                            PublicMethods.showToast(activity, bean != null && PublicMethods.isNotBlank(bean.getMsg()) ? bean.getMsg() : "举报失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        AviVisibility(false);
                        // Network or parsing failures keep the screen open, so the user can submit
                        // again.
                        PublicMethods.showToast(activity, "举报失败，请稍后重试");
                    }
                });
    }

    //控制Loading显示和隐藏
    public void AviVisibility(boolean There) {
        if (There) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }
}
