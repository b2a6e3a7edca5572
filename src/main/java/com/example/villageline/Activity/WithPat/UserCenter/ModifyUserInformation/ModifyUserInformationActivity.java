/*
 * Shows and edits the signed-in user's profile. On start it labels the user by the global village
 * id and mobile, then asks the presenter to fetch the user's record, which comes back through
 * FindByUserId and fills the avatar, names, village and gender. Tapping linear opens
 * PictureSelector under request 21, and the chosen path goes to presenter.UpdateHeadimg, which
 * compresses and uploads it and then calls img_head_portrait. Tapping relative3 opens
 * UpdateUsernameActivity under request 10002, and a reply with result code 10003 carries the new
 * nickname back. Log and Toast go through the presenter, and AviVisibility goes to BaseActivity's
 * loading dialog.
 */
package com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation.UpdateUsername.UpdateUsernameActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.FindByUserId;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.wildma.pictureselector.PictureSelector;

public class ModifyUserInformationActivity extends BaseActivity implements ModifyUserInformationView{
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;
    @BindView(R.id.img_head_portrait)
    ImageView img_head_portrait;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_label)
    TextView tv_label;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_village)
    TextView tv_village;

    /**
     * Copied from AppConstants.userId in initView and used only for the initial record fetch.
     */
    String UserId;

    ModifyUserInformationPresenter presenter;

    /**
     * The same object as this, passed wherever the presenter, Glide or PictureSelector need an
     * Activity or Context.
     */
    ModifyUserInformationActivity activity=this;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_modify_user_information;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("个人资料设置");

        UserId= AppConstants.userId;

        // The presenter must exist before any click or result arrives, because Log, Toast and both
        // uploads go through it.
        presenter=new ModifyUserInformationPresenter(this);
        presenter.findByUserId(activity,UserId);
        // Village id takes priority over mobile: with both set the label is 村民, with only a mobile
        // it is 市民, and with neither it is 未认证.
        if (PublicMethods.isNotBlank(AppConstants.villageId)){
            tv_label.setText("村民");
        }else if (PublicMethods.isNotBlank(AppConstants.userMobile)){
            tv_label.setText("市民");
        }else {
            tv_label.setText("未认证");
        }
    }

    @OnClick({R.id.img_return,R.id.linear,R.id.relative3})
    public void Onclick(View view){
        // Rapid repeat taps are dropped before any branch runs, on top of the debouncing in the
        // generated binding.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()){
            case R.id.img_return:
                finish();
                break;
            case R.id.linear:
                // Request code 21 must match the check in onActivityResult, or the selected
                // picture is never uploaded.
                PictureSelector.create(activity, 21)
                        .selectPicture(true,200,200,1,1);
                break;
            case R.id.relative3:
                Intent intent=new Intent(this, UpdateUsernameActivity.class);
                // Passes the nickname currently shown so the edit screen can start from it.
                intent.putExtra("nickname",tv_nickname.getText());
                // For this request, onActivityResult accepts only result code 10003.
                startActivityForResult(intent,10002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked for the picture; the result code
        // is not.
        if (requestCode == 21 && null!=data) {
            // With no connection the upload is not started and only a toast is shown.
            if (!NetWorkUtils.hasInternet(activity)) {
                Toast(getResources().getString(R.string.Please_check));
                return;
            }
            // The selected file's path is read from the "image_Path" extra.
            String imgPath = data.getStringExtra("image_Path");
            presenter.UpdateHeadimg(activity,imgPath);
        }

        // Both codes must match; any other reply from the edit screen leaves the shown nickname
        // unchanged.
        if (requestCode == 10002 && resultCode == 10003) {
            runOnUiThread(() -> {
                tv_nickname.setText(data.getStringExtra("nickname"));
                // When no village id is set, the nickname is also stored globally as
                // AppConstants.RealName.
                if (!PublicMethods.isNotBlank(AppConstants.villageId)){
                    AppConstants.RealName=data.getStringExtra("nickname");
                }
            });
        }
    }

    @Override
    public void FindByUserId(FindByUserId.Data data) {
        // The server avatar URL is loaded without the circle crop that img_head_portrait applies
        // after an upload.
        Glide.with(activity).load(data.getHeadImg()).into(img_head_portrait);
        Log(data.toString());
        // Blank fields leave whatever text the layout already shows.
        if (PublicMethods.isNotBlank(data.getRealName())){
            tv_username.setText(data.getRealName());
        }
        if (PublicMethods.isNotBlank(data.getUserName())){
            tv_nickname.setText(data.getUserName());
        }
        if (PublicMethods.isNotBlank(data.getVillageName())){
            // The village name is shown in parentheses, e.g. "Eastside" becomes "(Eastside)".
            tv_village.setText("("+data.getVillageName()+")");
        }
        // "0" shows 女, "1" shows 男, and any other value or none shows 不详.
        if ("0".equals(data.getUserGender())){
            tv_gender.setText("女");
        }else if ("1".equals(data.getUserGender())){
            tv_gender.setText("男");
        }else {
            tv_gender.setText("不详");
        }
    }

    @Override
    public void img_head_portrait(String imgPath) {
        // Circle crop with disk and memory caching off, so Glide reloads the image instead of
        // showing a cached copy. The file is deleted right after this call, so it is decoded now.
        RequestOptions mOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

        Glide.with(this).load(BitmapFactory.decodeFile(imgPath)).apply(mOptions).
                into(img_head_portrait);
    }

    @Override
    public void AviVisibility(boolean Visibility) {
        // true opens BaseActivity's loading dialog and false dismisses it.
        if (Visibility) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String log) {
        presenter.Log(log);
    }

    @Override
    public void Toast(String s) {
        // The presenter's Toast needs an Activity, so this screen passes itself along with the
        // text.
        presenter.Toast(activity,s);
    }
}
