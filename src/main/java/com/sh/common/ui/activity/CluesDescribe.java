/*
 * Lets the user write a clue, attach images (up to nine) or one video, and send it with the
 * current address. A location client keeps address and its label up to date; it is started in
 * onCreate and on each resume, and stopped on pause. Sending without media posts UpClueProcotol at
 * once. With media, it first builds each file's public URL, requests one upload token per file,
 * uploads one file per token response, and posts the clue once the success count equals the
 * selection size. The sending flag drops further sends until a request or upload fails or the clue
 * succeeds.
 */
package com.sh.common.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.chinanetcenter.wcs.android.utils.FileUtil;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.sh.common.R;
import com.sh.common.adapter.GridImageAdapter;
import com.sh.common.bean.Usr;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.ObtainTokenProcotol;
import com.sh.common.http.protocol.UpClueProcotol;
import com.sh.common.util.FullyGridLayoutManager;
import utils.ProgressDialogUtil;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CluesDescribe extends J_BaseAppCompatFragmentActivity implements View.OnClickListener {
    /**
     * Cap given to both the picker and the adapter. The photo button sets it to 9 and the camera
     * button sets it to 1.
     */
    private int maxSelectNum = 9;
    /**
     * Current selection, read by the adapter, the preview handlers and the send loop.
     * onSelectSuccess(List) replaces it with a new list, so the adapter is pointed at the new list
     * there.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * 1 means images and 2 means video. It picks the preview action on item click and decides
     * whether a file's URL goes into mStrings_img or into mStrings_vivdo.
     */
    private int selectType = 1;
    private boolean isCompress = false;
    private int selectMode = 1;
    private boolean isShow = true;
    private boolean enablePreview = true;
    private boolean isPreviewVideo = true;
    private boolean selectImageType = false;
    private boolean isCheckNumMode = false;
    /**
     * When true, the picker opens the camera directly; otherwise it opens the album.
     */
    private boolean mode = false;
    private int checkedBoxDrawable;
    private int previewColor;
    /**
     * Taken from the intent extra "type" (default 0) and sent as type_id.
     */
    private int type = 0;
    private int completeColor;

    Usr mUsr;
    String address = "";
    /**
     * Index in selectMedia of the next file to upload. It is reset at each send and advanced after
     * each token response starts an upload.
     */
    int uploadIndex = 0;
    String fileName = "";
    String path = "";
    EditText mEditText;
    private RecyclerView recyclerView;
    private TextView tv_address;
    private GridImageAdapter adapter;
    private ImageButton ib_photo;
    private ImageButton ib_camera;
    private ProgressDialog mProgressDialog;
    /**
     * Public URL of the selected video for the current send. It is null until a video send
     * computes it.
     */
    String mStrings_vivdo;

    String TAG = "upppppp";
    String token = "";
    /**
     * Public URLs of the selected images, built in full before any upload starts, so the clue
     * request can use them once uploads finish.
     */
    List<String> mStrings_img = new ArrayList<>();
    /**
     * Prefix for each file's public URL; fileName is appended to it.
     */
    private String http = "http://media.example/";

    @Override
    protected void onResume() {
        super.onResume();
      // Re-read on each resume, so the user and token check in onClick uses the value current
      // after returning from another screen such as Login.
      mUsr = Usr();
        // Restarted here because onPause stops it.
        mLocationClient.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setGpsFirst(false);
        // 30000 ms gives a 30 second network timeout for a location request.
        mOption.setHttpTimeOut(30000); 
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    /**
     * Third argument of GridImageAdapter. Both buttons clear selectMedia first, so the size is 0
     * and choose becomes 1 there.
     */
    int choose = 0;
    /**
     * Count of successful uploads in the current send. The clue is posted when it reaches
     * selectMedia.size().
     */
    int all = 0;
    /**
     * True from a send's first request until its clue goes or a request or upload fails.
     */
    boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clues_describe);
        // Built with the application context. The listener stores address and fills tv_address on
        // each successful fix.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();

        tv_address = (TextView) findViewById(R.id.tv_address);
        mEditText = (EditText) findViewById(R.id.et_content);
        type = getIntent().getIntExtra("type", 0);
        mUsr = Usr();
        findViewById(com.sh.common.R.id.back).setOnClickListener(this);
        findViewById(com.sh.common.R.id.iv_send).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(com.sh.common.R.id.recycler);
        // A three-column grid, matching the span count of 3 given to the spacing decoration below.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Starts with 0 as the third argument; the photo and camera buttons rebuild the adapter
        // with choose.
        adapter = new GridImageAdapter(this, onAddPicClickListener, 0);
        adapter.setList(selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        // 3 columns, 10 px spacing, outer edges included.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        // Replaces the listener set earlier in this method for the same view; this one also calls
        // finishSelf.
        findViewById(com.sh.common.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });

        ib_photo = (ImageButton) findViewById(R.id.ib_photo);
        ib_camera = (ImageButton) findViewById(R.id.ib_camera);
        // Switches to image mode. Clearing the selection first keeps images and video out of the
        // same send.
        ib_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia.clear();
                maxSelectNum = 9;
                selectType = 1;
                adapter.notifyDataSetChanged();
                Log.e("111111111", "onClick: " + selectMedia.size());
                if (selectMedia.size() == 9) {
                    choose = 0;
                } else {
                    choose = 1;
                }

                // A fresh adapter takes the new cap of 9. It has no item click listener, so one is
                // set again just below.
                adapter = new GridImageAdapter(CluesDescribe.this, onAddPicClickListener, choose);
                adapter.setList(selectMedia);
                adapter.setSelectMax(maxSelectNum);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        switch (selectType) {
                            case 1:
                                // 图片
                                PictureConfig.getInstance().externalPicturePreview(CluesDescribe.this, position, selectMedia);
                                break;
                            case 2:
                                // 视频
                                if (selectMedia.size() > 0) {
                                    PictureConfig.getInstance().externalPictureVideo(CluesDescribe.this
                                            , selectMedia.get(position).getPath());
                                }
                                break;
                        }
                    }
                });
            }
        });
        // Switches to video mode with a cap of one file, after clearing any images already chosen.
        ib_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia.clear();
                maxSelectNum = 1;
                selectType = 2;
                adapter.notifyDataSetChanged();
                Log.e("111111111", "onClick: " + selectMedia.size());
                if (selectMedia.size() == 3) {
                    choose = 0;
                } else {
                    choose = 1;
                }

                // A fresh adapter takes the cap of 1, and its item click listener is set again
                // below for the same reason as in the photo handler.
                adapter = new GridImageAdapter(CluesDescribe.this, onAddPicClickListener, choose);
                adapter.setList(selectMedia);
                adapter.setSelectMax(maxSelectNum);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        switch (selectType) {
                            case 1:
                                // 图片
                                PictureConfig.getInstance().externalPicturePreview(CluesDescribe.this, position, selectMedia);
                                break;
                            case 2:
                                // 视频
                                if (selectMedia.size() > 0) {
                                    PictureConfig.getInstance().externalPictureVideo(CluesDescribe.this
                                            , selectMedia.get(position).getPath());
                                }
                                break;
                        }
                    }
                });
            }
        });
        // Item clicks on the first adapter: in image mode, preview the image at the tapped
        // position; in video mode, play the file at that position's path.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                switch (selectType) {
                    case 1:
                        // 图片
                        PictureConfig.getInstance().externalPicturePreview(CluesDescribe.this, position, selectMedia);
                        break;
                    case 2:
                        // 视频
                        if (selectMedia.size() > 0) {
                            PictureConfig.getInstance().externalPictureVideo(CluesDescribe.this
                                    , selectMedia.get(position).getPath());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Uploads one file with the given token through FileUploader. Each success adds one to all and
     * closes the progress dialog; the success that brings all to the selection size posts the
     * clue. For example, with three images the third success posts it.
     */
    private void uploadFile(File file, String token) {
        HashMap<String, String> callId = new HashMap<>();
        FileUploader.upload(CluesDescribe.this, token, file, callId, new FileUploaderListener() {
            @Override
            public void onSuccess(int CurrentBlock, JSONObject ret) {
                Log.e("qqqqqq", "onSuccess");
                all++;
                ProgressDialogUtil.get().cancleProgressDialog();
                // 所有文件上传完成后提交线索
                if (all == selectMedia.size()) {
                    Log.e("vvvvvvvvvv", "onSuccess: "+mStrings_vivdo );
                    // Uses the URLs built before the uploads began. In an image send the video URL
                    // is null; in a video send the image list is empty.
                    J_ClientApi.get().makeRequest(new UpClueProcotol("" + System.currentTimeMillis(), mStrings_img, mStrings_vivdo, mUsr.getToken(),
                            type + "", mEditText.getText().toString(), address).tag(CluesDescribe.this), CluesDescribe.this, J_ClientApi.ProtocolType.TEXT);
                }
                Log.e("66666666666666", "onSuccess: " + ret.toString());
            }

            @Override
            public void onFailure(OperationMessage ex) {
              // Failures are not counted in all: the send ends here and can be tried again.
              Log.e(TAG, "onFailure: " + ex.toString());
              sending = false;
              ProgressDialogUtil.get().cancleProgressDialog();
              showToast(ex.toString());
            }
        });
    }

    /**
     * Back closes the screen. Send checks the login and the text, then either posts the clue
     * directly or starts the token-and-upload chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.sh.common.R.id.back:
                finishSelf();
                break;
            case com.sh.common.R.id.iv_send:
                // A send already in progress swallows further taps on send.
                if (sending) {
                    break;
                }
                // Per-send state is reset before the checks, so URLs and counts from an earlier
                // failed attempt are not reused.
                uploadIndex = 0;
                all = 0;
                mStrings_img.clear();
                mStrings_vivdo = null;
                // With no user or an empty token, the user is sent to Login. sending stays false,
                // so a later tap can send.
                if (mUsr == null || TextUtils.isEmpty(mUsr.getToken())) {
                    startActivity(new Intent(this, Login.class));
                    break;
                }
                // Empty text only shows a hint; no request is made and sending stays false.
                if ( TextUtils.isEmpty(mEditText.getText().toString())) {
                    showToast(R.string.j_describe_content);
                }else {
                  // Set before any request, so a quick second tap is ignored.
                  sending = true;
                  // No media: post at once with the empty image list and "" as the video URL.
                  if (selectMedia.size() ==0){
                      J_ClientApi.get().makeRequest(new UpClueProcotol("" + System.currentTimeMillis(), mStrings_img, "", mUsr.getToken(),
                              type + "", mEditText.getText().toString(), address).tag(this), this, J_ClientApi.ProtocolType.TEXT);
                  }  else {
                      for (int i=0;i<selectMedia.size();i++){
                          path = selectMedia.get(i).getPath();
                          Log.e("ppppppppppp", "onClick: " + path);
                          // The current milliseconds followed by the path without its first
                          // character. For example, the time 1234 and the path /sdcard/a.jpg give
                          // 1234sdcard/a.jpg, and the public URL becomes http plus that.
                          fileName = System.currentTimeMillis() + path.substring(1, path.length());
                          switch (selectType) {
                              case 1:
                                  mStrings_img.add(http + fileName);
                                  Log.e("3333333", "onSuccess: " + mStrings_img.toString());
                                  break;
                              case 2:
                                  // Overwritten on each pass; video mode caps the selection at one
                                  // file.
                                  mStrings_vivdo=http + fileName;
                                  Log.e("ooooooooooooo", "onSuccess: " + mStrings_vivdo.toString());
                                  break;
                          }
                          Log.e("5555555", "onClick: " + fileName);
                          // One token request per file. Each response uploads the file at uploadIndex
                          // and advances it, so files pair with tokens in response order.
                          J_ClientApi.get().makeRequest(
                                  new ObtainTokenProcotol(Usr().getToken(),  fileName).tag(this), this, J_ClientApi.ProtocolType.TEXT);
                      }
                  }

                }


                break;

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the updates while the screen is hidden; onResume starts them again.
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the screen is destroyed.
        mLocationClient.onDestroy();
    }
    /**
     * Created in onCreate, restarted on every resume and stopped on every pause.
     */
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * A fix with error code 0 updates both the stored address and its label. A failed fix keeps
     * the previous address, which is "" until the first success.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    address = aMapLocation.getAddress();
                    tv_address.setText(aMapLocation.getAddress());
                }

            }
        }
    };


    /**
     * A token response starts the next upload. A clue response shows success, opens MainActivity
     * and closes this screen.
     */
    @Override
    public void onSuccess(J_IProtocol protocol, String ret) {
        super.onSuccess(protocol, ret);
        if (protocol instanceof ObtainTokenProcotol) {
            ObtainTokenProcotol mOb = (ObtainTokenProcotol) protocol;
            token=mOb.getResponse();
            Log.e("888888888", "onSuccess");
            Log.e(TAG, "token received");
            Log.e(TAG, "onPath: " + path);
            showToast("上传中，请等待");

            Log.e("999999999", "onSuccess: " + path);
            ProgressDialogUtil.get().buildProgressDialog(this);
            // Uploads the file at uploadIndex with this token, turning its stored path into a File
            // through FileUtil.
            uploadFile(FileUtil.getFile(this, Uri.parse(selectMedia.get(uploadIndex).getPath())), token);
            // Advanced after the call, so the next token response takes the next file.
            uploadIndex++;

        }
        if (protocol instanceof UpClueProcotol) {
            showToast(com.sh.common.R.string.upload_information_success);
            startActivity(new Intent(this, MainActivity.class));
            finishSelf();

        }
    }

    /**
     * Any failed request, whether a token or the clue, clears sending so the user can try again.
     */
    @Override
    public void onFailed(J_IProtocol protocol, Exception e) {
        super.onFailed(protocol, e);
        sending = false;
    }


    /**
     * Type 0 opens the picker set up from the current selectType, maxSelectNum and selection. Type
     * 1 deletes the item at position.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {//type用来标记哪个按钮触发了该方法
            switch (type) {
                case 0:
                    // 进入相册或拍摄
                    if (selectImageType) {
                        checkedBoxDrawable = R.drawable.select_cb;
                    } else {
                        checkedBoxDrawable = 0;
                    }
                    previewColor = ContextCompat.getColor(CluesDescribe.this, R.color.tab_color_true);
                    completeColor = ContextCompat.getColor(CluesDescribe.this, R.color.tab_color_true);
                    // The type and the cap come from the mode last picked with the photo or camera
                    // button, so the picker enforces 9 images or 1 video.
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setType(selectType)// 图片or视频
                            .setCompress(isCompress)//是否压缩
                            .setEnablePixelCompress(true)//是否启用像素压缩
                            .setEnableQualityCompress(true)//是否启质量压缩
                            .setMaxSelectNum(maxSelectNum)// 可选择图片的数量
                            .setMinSelectNum(0)// 图片或视频最低选择数量。
                            .setSelectMode(selectMode)// 单选 or 复选
                            .setShowCamera(isShow)// 是否显示拍照按钮
                            .setEnablePreview(true)// 是否打开预览选项
                            .setCircularCut(false)//是否头像裁剪
                            .setPreviewVideo(isPreviewVideo)// 是否预览视频
                            .setCheckedBoxDrawable(checkedBoxDrawable)
                            .setRecordVideoDefinition(1)//视频清晰度
                            .setRecordVideoSecond(60)//视频录制秒数
                            .setCustomQQ_theme(0)//ui风格
                            .setGif(false)// 是否显示gif图片
                            .setPreviewColor(previewColor)// 预览字体颜色
                            .setCompleteColor(completeColor)// 已完成字体颜色
                            .setGrade(3)// 压缩档次
                            .setCheckNumMode(isCheckNumMode)//是否显示准确选择的数字序列
                            .setCompressQuality(100)// 图片压缩质量
                            .setImageSpanCount(3)// 每行显示个数
                            .setVideoS(61)//选择视频最小时长
                            .setSelectMedia(selectMedia)// 已选择的图片
                            .setNumComplete(false)//设置是否显示已完成(0/9)
                            .setFreeStyleCrop(false)
                            .create();
                    if (mode) {
                        PictureConfig.getInstance().init(options).startOpenCamera(CluesDescribe.this, resultCallback);
                    } else {
                        PictureConfig.getInstance().init(options).openPhoto(CluesDescribe.this, resultCallback);
                    }
                    break;
                case 1:
                    // 删除图片
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
            }
        }
    };


    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker's list replaces the selection, so the adapter is given the new list.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            LocalMedia localMedia = resultList.get(0);
            String path = "";
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                path = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                path = localMedia.getCompressPath();
            } else {
                path = localMedia.getPath();
            }
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // A single result is appended to the current selection.
            selectMedia.add(media);
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Spaces grid cells evenly, with each cell's left and right offsets derived from its column.
     * For 3 columns, 10 px and edges included, integer division gives (left,right) of (10,3),
     * (7,6) and (4,10), so each inner gap is 3+7 or 6+4 = 10.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With edges, only the first row gets a top offset; every cell gets a bottom
                // offset, so each row gap is 10.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }

                outRect.bottom = spacing; // item bottom

            } else {

                // Without edges, 3 columns and 10 px give (0,7), (3,4) and (6,0): the outer edges
                // get nothing and the inner gaps still add up to 10.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                // Without edges, rows after the first get a top offset, which separates rows
                // without a margin above the first.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
