/*
 * Runs the account settings screen: it shows the stored user's nickname and avatar and lets a
 * logged-in user change the avatar or nickname or open the password screen, and logging out wipes
 * the stored user. The user is re-read on every onResume and written back through
 * CustomeApplication after each change. Changing the avatar is a chain of callbacks: the picker
 * returns a cropped file, an ObtainTokenProcotol request yields an upload token, FileUploader
 * sends the file, and a J_UploadIconProtocol request records the new name before the head picture
 * is updated locally. Every server result arrives in onSuccess, which tells them apart by protocol
 * type.
 */
package com.sh.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.chinanetcenter.wcs.android.utils.FileUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.sh.common.CustomeApplication;
import com.sh.common.R;
import com.sh.common.bean.Usr;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.ChangeNiCheng;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.J_UploadIconProtocol;
import com.sh.common.http.protocol.ObtainTokenProcotol;
import com.sh.common.util.FrescolUtill;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import utils.DialogUtil;

public class Setting extends J_BaseAppCompatFragmentActivity implements View.OnClickListener {

    SimpleDraweeView mHead;
    TextView tv_nicheng;

    /**
     * Nickname typed in the dialog. It is kept so onSuccess can apply it once ChangeNiCheng
     * succeeds.
     */
    String name;

    Usr mUsr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mUsr = Usr();
        supprotToolbar();
        setTitle("设置");
        findViewById(R.id.ll_01).setOnClickListener(this);
        findViewById(R.id.ll_02).setOnClickListener(this);
        findViewById(R.id.ll_03).setOnClickListener(this);
        findViewById(R.id.ll_04).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
        mHead = (SimpleDraweeView) findViewById(R.id.imageView1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a user saved while another screen was on top is shown here.
        mUsr = Usr();
        initPerson();
    }

    private void initPerson() {
        if (mUsr != null) {
            tv_nicheng.setText(mUsr.getName());

            FrescolUtill.showThumb(mHead, mUsr.getHeadPic(), 40, 40);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_01:
                // The first three rows need a non-empty token and open Login otherwise; the About
                // row needs none.
                if (mUsr == null || TextUtils.isEmpty(mUsr.getToken()))
                    startActivity(new Intent(Setting.this, Login.class));
                else {
                    upLoadPhoto();
                }
                break;
            case R.id.ll_02:
                if (mUsr == null || TextUtils.isEmpty(mUsr.getToken()))
                    startActivity(new Intent(Setting.this, Login.class));
                else {
                    alterNicheng();

                }
                break;
            case R.id.ll_03:
                if (mUsr == null || TextUtils.isEmpty(mUsr.getToken()))
                    startActivity(new Intent(Setting.this, Login.class));
                else {
                    // Passes 2 under the "type" extra.
                    startActivity(new Intent(Setting.this, ForgetPassword.class).putExtra("type", 2));
                }
                break;
            case R.id.ll_04:
                startActivity(new Intent(this, About.class));
                break;
            case R.id.button7: {
                // Logout clears the application store, then writes the same user object back with
                // a placeholder nickname and an empty picture, password and token, so the stored
                // user has no token. If mUsr is null, null is stored under the key.
                CustomeApplication.get().clear();
                if (mUsr != null) {
                    mUsr.setName("昵称");
                    mUsr.setHeadPic("");
                    mUsr.setPassword("");
                    mUsr.setToken("");
                }
                CustomeApplication.get().set(Usr.class.getName(), mUsr);
                startActivity(new Intent(this, Login.class));
                finish();
                break;
            }
        }
    }

    private void alterNicheng() {
        View view = getLayoutInflater().inflate(R.layout.editview_lo, null);
        final EditText mEdit = (EditText) view.findViewById(R.id.et_name);
        mEdit.setFocusable(true);
        // Checks the entry when the dialog is confirmed. An empty or unchanged name only shows a
        // toast; any other name is sent with the user's token.
        DialogUtil.showDialog(this, R.string.nicheng, view, new DialogUtil.ViewClickListener() {
            @Override
            public void doSomething(View v) {
                name = mEdit.getText().toString();
                if (TextUtils.isEmpty(mEdit.getText().toString())) {
                    showToast(R.string.nicheng_null);
                } else if (mUsr.getName().equals(name)) {
                    showToast(R.string.nicheng_null02);
                }
                else {
                    J_ClientApi.get().makeRequest(new ChangeNiCheng<>("" + System.currentTimeMillis(), mUsr.getToken(),
                            name).tag(Setting.this), Setting.this, J_ClientApi.ProtocolType.TEXT);
                }
            }
        });
    }

    private void upLoadPhoto() {
        // With selectImageType false, 0 is passed, so no custom checkbox drawable is given.
        if (selectImageType)
            checkedBoxDrawable = R.drawable.select_cb;
        else checkedBoxDrawable = 0;
        previewColor = ContextCompat.getColor(this, R.color.tab_color_true);
        completeColor = ContextCompat.getColor(this, R.color.tab_color_true);
        // 配置
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(selectType)// 图片or视频or音频
                .setCompress(isCompress)// 是否压缩，默认无
                .setEnablePixelCompress(true)// 是否启用像素压缩
                .setEnableQualityCompress(true)// 是否启质量压缩
                .setMaxSelectNum(maxSelectNum)// 可选择图片的数量
                .setMinSelectNum(0)// 图片或视频最低选择数量
                .setSelectMode(selectMode)// 单选或多选,并选择照片或视频,
                .setShowCamera(isShow)// 是否展示拍照按钮
                .setEnablePreview(true)// 是否打开预览选项
                .setEnableCrop(true)// 是否打开剪切选项
                .setCircularCut(false)// 是否显示圆形裁剪框
                .setPreviewVideo(isPreviewVideo)// 是否预览视频
                .setCheckedBoxDrawable(checkedBoxDrawable)
                .setRecordVideoDefinition(1)// 视频清晰度
                .setRecordVideoSecond(60)// 视频秒数
                .setCustomQQ_theme(0)// 自定义相册主题
                .setGif(false)// 是否显示gif图片
                .setPreviewColor(previewColor)// 预览文字颜色
                .setCompleteColor(completeColor)// 完成文字颜色
                .setGrade(3)// 压缩档次 默认三档
                .setCheckNumMode(isCheckNumMode)// 是否显示勾选数
                .setCompressQuality(100)// 设置裁剪质量
                .setImageSpanCount(3)// 每行显示个数
                .setVideoS(60)// 显示多少秒以内的视频
                .setSelectMedia(selectMedia)// 已选择的图片
                .setNumComplete(false)// 是否裁剪时,底部完成按钮加上已选择的图片)
                .setFreeStyleCrop(false)// 自由裁剪比例
                .create();
        // Opens the picker with these options, and results come back through resultCallback.
        // selectMedia, filled by earlier picks, goes in as the already-selected list.
        PictureConfig.getInstance().init(options).openPhoto(Setting.this, resultCallback);

    }

    /**
     * Grows by one with each single-image result and is handed to the picker as its preselected
     * list the next time it opens.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private int selectType = 1;// 图片或视频或音频
    private boolean isCompress = false;// 压缩与否
    private int selectMode = 2;// 多选or单选
    private boolean isShow = true;// 是否显示拍照
    private int previewColor;// 预览字体颜色
    private int completeColor;// 完成字体颜色
    private boolean enablePreview = true;// 预览功能
    private boolean isPreviewVideo = true;// 是否预览视频
    private boolean selectImageType = false;// 是否使用自定义选择框样式
    private int checkedBoxDrawable;// 自定义底部选择框样式
    private boolean isCheckNumMode = false;// 是否显示数字对号
    private boolean mode = false;
    private int maxSelectNum = 1;// 图片最大可选数量

    /**
     * The picker reports either a list or a single item, and only the single-item overload starts
     * the upload.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            LocalMedia media = resultList.get(0);
            if (media.isCut() && !media.isCompressed()) {
                media.getCutPath();// 裁剪过
            } else if (!media.isCompressed() && !(media.isCut() && media.isCompressed())) {
                media.getPath();// 原图
            } else {
                media.getCompressPath();// 压缩过
            }
            if (selectMedia != null) {
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia resultList) {
            // path and fileName are fields because later callbacks need them: onSuccess reads path
            // to find the file, and fileName names the upload and the new avatar.
            selectMedia.add(resultList);
            if (selectMedia != null) {
                path = resultList.getCutPath();// 裁剪过的文件路径
                // Drops the first character, so "/storage/a.jpg" becomes "storage/a.jpg". That
                // name is sent for the token and later recorded as the avatar.
                fileName = path.substring(1, path.length());
                J_ClientApi.get().makeRequest(new ObtainTokenProcotol(Usr().getToken(), fileName).tag(Setting.this), Setting.this, J_ClientApi.ProtocolType.TEXT);

            }
        }
    };
    /**
     * token holds the upload token from ObtainTokenProcotol and has to be set before uploadFile
     * runs; path and fileName come from the picker callback.
     */
    int choose = 0;
    String fileName = "";
    String path = "", TAG = "upppppp", token = "";


    /**
     * Sends the file with the current upload token and an empty callback body. The server is told
     * the new icon name only after the upload succeeds; a failure is only logged and leaves the
     * stored user unchanged.
     */
    private void uploadFile(File mFile) {


        HashMap<String, String> callbackBody = new HashMap<>();
        FileUploader.upload(this, token, mFile, callbackBody, new FileUploaderListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseBody) {
                J_ClientApi.get().makeRequest(new J_UploadIconProtocol<Object>("" + System.currentTimeMillis(),
                        mUsr.getToken(), fileName)
                        .tag(Setting.this), Setting.this, J_ClientApi.ProtocolType.TEXT);

                Log.e(TAG, "onSuccess: " + responseBody.toString());

            }

            @Override
            public void onFailure(OperationMessage responseBody) {
                Log.e(TAG, "onFailure: " + responseBody.toString());

            }
        });

    }

    @Override
    public void onSuccess(J_IProtocol j_iProtocol, String originResponse) {
        super.onSuccess(j_iProtocol, originResponse);

        if (j_iProtocol instanceof ObtainTokenProcotol) {
            ObtainTokenProcotol mOb = (ObtainTokenProcotol) j_iProtocol;
            // The raw response is used as the upload token, and the file is then rebuilt from the
            // cropped path and uploaded.
            token = mOb.getResponse();
            Log.e(TAG, "token received");
            Log.e(TAG, "onPath: " + path);

            uploadFile(FileUtil.getFile(this, Uri.parse(path)));
        }

        if (j_iProtocol instanceof J_UploadIconProtocol) {
            // The local cropped file is shown right away. The stored avatar address is the files
            // host (System property avatar.host, by default the fixed prefix) followed by fileName.
            FrescolUtill.showThumb(mHead, "file://" + path, 40, 40);
            mUsr.setHeadPic(System.getProperty("avatar.host", "http://files.example/") + fileName);
            CustomeApplication.get().set(Usr.class.getName(), mUsr);
            showToast(R.string.j_up_icon);
        }
        // The nickname is shown and stored only after the server accepts it, using the value
        // captured when the dialog was confirmed.
        if (j_iProtocol instanceof ChangeNiCheng) {
            showToast(R.string.j_changnicheng);
            tv_nicheng.setText(name);
            mUsr.setName(name);
            CustomeApplication.get().set(Usr.class.getName(), mUsr);
        }


    }
}
