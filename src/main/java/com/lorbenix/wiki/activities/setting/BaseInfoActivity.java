/*
 * Edits the signed-in user's profile. It shows the stored avatar, nickname, description, sex and
 * province/city, lets the user change them, and posts them to the server on save. Province and
 * city choices come from a region list fetched once. changedCity fills the province spinner on its
 * first call and rebuilds the city spinner each time the province changes, while the spinner
 * listeners keep parentId, childId and sex current. Changing the avatar runs a permission check,
 * then the camera or gallery, then a system crop into one temp file, then an upload whose returned
 * path is kept in uploadIconUrl for the save request.
 */
package com.lorbenix.wiki.activities.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.AppBaseInfoBean;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.self.CityBean;
import com.lorbenix.wiki.bean.self.RegionlistBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.upload.UploadFileBean;
import com.lorbenix.wiki.upload.UploadImageAndAudio;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基本资料
 */
public class BaseInfoActivity extends BaseActivity implements View.OnClickListener {

    private Spinner cityParentSpinner;
    private Spinner cityChildSpinner;
    private Spinner sexSpinner;

    private ArrayAdapter<String> parent_adapter;
    private ArrayAdapter<String> child_adapter;
    private ArrayAdapter<String> sex_adapter;

    private ArrayList<String> mParentList;
    private ArrayList<String> mChildList;
    private ArrayList<String> mSexList;

    /**
     * Flat list of every region from the server. Entries whose parent id is 0 are provinces; the
     * others are tied to a province through their parent id.
     */
    private ArrayList<CityBean> mRegionlist;

    /**
     * Positions to select in the province and city spinners, recorded while the name lists are
     * built.
     */
    private int parentIndex = 0;
    private int childIndex = 0;
    /**
     * Region ids of the chosen province and city, sent as provinceid and cityid on save. A value
     * of -1 makes getParentCity adopt the first province's id.
     */
    private int parentId = -1;
    private int childId = -1;
    /**
     * Server code for sex: "0" for 女 and "1" for 男, as set by initSex and the sex spinner
     * listener.
     */
    private String sex = "";
    private String parentCityName;
    private String childCityName;
    private String iconUrl = "";
    private TextView userNick;
    private EditText mUserDesc;
    private CircleImageView userIcon;


    /**
     * loadViewEvents must run first, because it binds the spinners and reads sex, parentId and
     * childId from the stored profile; initSex and the region callback depend on those values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseinfo);
        loadViewEvents();
        initCitys();
        initSex();
    }

    @Override
    protected String loadTitle() {
        return "基本资料";
    }


    private void loadViewEvents() {
        cityParentSpinner = (Spinner) findViewById(R.id.activity_baseinfo_city_parent);
        cityChildSpinner = (Spinner) findViewById(R.id.activity_baseinfo_city_child);
        sexSpinner = (Spinner)findViewById(R.id.activity_baseinfo_sex);
        userNick = (TextView)findViewById(R.id.activity_baseinfo_user_nick);
        mUserDesc = (EditText) findViewById(R.id.activity_baseinfo_user_desc);
        userIcon = (CircleImageView)findViewById(R.id.activity_baseinfo_user_icon);

        UserBean userBean = UserProviderUtils.getUserBean(this);
        iconUrl = userBean.getProfile().getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(this).load(userBean.getProfile().getIcon()).into(userIcon);
        }
        userNick.setText(userBean.getProfile().getNick());
        userNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("不可修改昵称");
            }
        });

        sex = userBean.getProfile().getSex();
        mUserDesc.setText(userBean.getProfile().getDesc());
        mUserDesc.setSelection(userBean.getProfile().getDesc().length());
        // A profile without a numeric province or city falls back to id 0 for both. If no province
        // then matches, parentIndex stays 0 and the first province is shown.
        try {
            parentId = Integer.parseInt(userBean.getProfile().getProvince());
            childId = Integer.parseInt(userBean.getProfile().getCity());
        } catch (Exception e) {
            parentId = 0;
            childId = 0;
        }
        // Choosing a province resolves its id by name, resets the city position to 0 and rebuilds
        // the city list. getChildCity overrides that reset when childId belongs to the new
        // province, which is how the saved city stays selected on the first fill.
        cityParentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parentCityName = mParentList.get(position);
                childIndex = 0;
                getCurParentId(parentCityName);
                changedCity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter holds only names, so the chosen name is resolved back to a region id.
        cityChildSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                childCityName = mChildList.get(position);
                getCurChildId(childCityName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any entry other than 女 maps to "1".
                sex = mSexList.get(position).equals("女") ? "0" : "1";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and later, storage write permission is asked for before the
                // picker dialog. The answer arrives in onRequestPermissionsResult, which calls
                // selectUserIcon when it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else {
                        selectUserIcon();
                    }
                } else {
                    selectUserIcon();
                }
            }
        });
        mUserDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the soft keyboard or a hardware Enter key hides the keyboard; returning
                // true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        findViewById(R.id.activity_baseinfo_save).setOnClickListener(this);
    }

    /**
     * The list order fixes the mapping: index 0 is 女 ("0") and index 1 is 男 ("1"). An empty
     * profile sex defaults to "1", and any other non-empty value leaves the spinner at its default
     * position until the user picks one.
     */
    private void initSex() {
        mSexList = new ArrayList<>();
        mSexList.add("女");
        mSexList.add("男");
        sex_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSexList);
        sexSpinner.setAdapter(sex_adapter);
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("0")) {
                sexSpinner.setSelection(0, true);
            } else if (sex.equals("1")) {
                sexSpinner.setSelection(1, true);
            }
        } else {
            sex = "1";
            sexSpinner.setSelection(1, true);
        }
    }

    /**
     * 初始化城市
     */
    private void initCitys() {
        // The region request sends no parameters. The city spinners get adapters only after onNext
        // runs, so before that they show nothing.
        HashMap<String, String> paramMap = new HashMap<>();
        lorbenixApi.post(HttpConstants.CITY_INFO, paramMap, RegionlistBean.class)
                .subscribe(new ApiSubscriber<RegionlistBean>(getApplicationContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        showToast("获取城市信息失败");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(RegionlistBean regionlistBean) {
                        // This is the only place mRegionlist is assigned; changedCity and both
                        // name lookups read it afterwards.
                        mRegionlist = regionlistBean.getRegionlist();
                        changedCity();
                    }
                });
    }

    /**
     * A null mParentList marks the first call, so the province list and its adapter are built only
     * once, while the city list and its adapter are rebuilt on every call for the current
     * parentId. Selecting the province is reported to the province listener, which calls this
     * method again for that province.
     */
    private void changedCity() {
        if (mParentList == null) {
            getParentCity();
            parent_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mParentList);
            cityParentSpinner.setAdapter(parent_adapter);
            cityParentSpinner.setSelection(parentIndex, true);
        }
        getChildCity();
        child_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mChildList);
        cityChildSpinner.setAdapter(child_adapter);
        cityChildSpinner.setSelection(childIndex, true);
    }

    /**
     * Collects, in list order, the names of regions whose parent id is 0, and records the position
     * of the one matching parentId. Example: provinces with ids 11, 12 and 13 and parentId 12 give
     * parentIndex 1; with parentId -1, the first id 11 is adopted and parentIndex becomes 0.
     */
    private void getParentCity() {
        mParentList = new ArrayList<String>();
        for (CityBean city : mRegionlist) {
            if (city.getParentRegionId() == 0) {
                mParentList.add(city.getRegionName());
                if (parentId == -1) {
                    parentId = city.getRegionId();
                }
                if (parentId == city.getRegionId()) {
                    parentIndex = mParentList.size() - 1;
                }
            }
        }
    }

    /**
     * Collects the names of regions whose parent id equals parentId. childIndex changes only when
     * childId is found, so otherwise it keeps the 0 set by the province listener. Example: cities
     * 1201 and 1202 under province 12, with childId 1202, give childIndex 1. A province with no
     * cities yields an empty list.
     */
    private void getChildCity() {
        mChildList = new ArrayList<String>();
        for (CityBean city : mRegionlist) {
            if (city.getParentRegionId() == parentId) {
                mChildList.add(city.getRegionName());
                if (childId == city.getRegionId()) {
                    childIndex = mChildList.size() - 1;
                }
            }
        }
    }

    /**
     * Matches the display name against every region, provinces and cities alike, and stops at the
     * first hit. If no name matches, parentId keeps its previous value.
     */
    private void getCurParentId(String cityName) {
        for (CityBean city : mRegionlist) {
            if (city.getRegionName().equals(cityName)) {
                parentId = city.getRegionId();
                break;
            }
        }
    }

    /**
     * Same lookup for the city; when names repeat, the earliest region in the list wins.
     */
    private void getCurChildId(String cityName) {
        for (CityBean city : mRegionlist) {
            if (city.getRegionName().equals(cityName)) {
                childId = city.getRegionId();
                break;
            }
        }
    }

    /**
     * The codes passed to startActivityForResult decide the branch in onActivityResult:
     * gallery pick uses 3, camera uses 4 and crop uses 2.
     */
    private final int REQUEST_CODE_PICTURE = 1;
    private final int REQUEST_CODE_IMAGE = 2;
    private final int REQUEST_CODE_CROP_PIC = 3;
    private final int REQUEST_CODE_CROP_CAP = 4;
    /**
     * One file serves as the camera output, the crop output and the source of the upload, so each
     * avatar step reads or writes this path.
     */
    private File sdcardTempFile;//個人信息 头像选择

    /**
     * Creates the wiki folder on external storage if needed and points sdcardTempFile at head.jpg
     * inside it. It then shows a two-item dialog that is built once and reused: item 0 leads to
     * the camera and item 1 to the gallery.
     */
    private void selectUserIcon() {
        File dir = new File(Environment.getExternalStorageDirectory() +  "/wiki");
        if (!dir.exists()) {// 判断文件夹是否存在
            dir.mkdir();// 如果不存在则创建文件夹
        }
        sdcardTempFile = new File(dir.getPath(), "head.jpg");
        if (sdcardTempFile == null) {
            ToastUtils.showToast("更改头像失败");
            return;
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // The camera path asks for CAMERA, then storage write, then storage read,
                        // one permission per tap, all under CAMERA_REQUEST_CODE. Here addCapture
                        // runs only when all three are held.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                            } else {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
                                } else {
                                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
                                    } else {
                                        addCapture();
                                    }
                                }
                            }

                        } else {
                            addCapture();
                        }
                    } else {
                        // The gallery path asks for storage write and then read under
                        // WRITE_EXTERNAL_STORAGE_REQUEST_CODE. A grant under that code reopens
                        // this dialog rather than the gallery.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                            } else {
                                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                                } else {
                                    addImage();
                                }
                            }
                        } else {
                            addImage();
                        }
                    }
                }
            }).create();
        }
        // Keeps the reused dialog from being shown twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * These permission codes share the values 3 and 4 with the activity request codes. They come
     * back through onRequestPermissionsResult instead of onActivityResult, so the two sets are
     * never compared.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 3;
    private final int CAMERA_REQUEST_CODE = 4;
    private  AlertDialog dialog;//選擇拍照

    /**
     * EXTRA_OUTPUT makes the camera write the full photo to sdcardTempFile. For this request code,
     * onActivityResult ignores the returned intent and crops the file.
     */
    private void addCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(sdcardTempFile));
        startActivityForResult(intent, REQUEST_CODE_CROP_CAP);
    }

    /**
     * Asks the system crop activity for a square 180 by 180 image written to sdcardTempFile. In
     * the camera case, the input and the output are the same file.
     */
    private void corpCapture(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置类型为Image资源，并且设置资源的Uri，就是想哪些图片作为裁剪
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", Uri.fromFile(sdcardTempFile));
        //设置可以裁剪
        intent.putExtra("crop", "true");
        //设置裁剪框的显示比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置输出框的大小
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        startActivityForResult(intent,REQUEST_CODE_IMAGE);
    }

    /**
     * Opens the gallery; the content uri of the chosen image comes back as the data of the result
     * intent.
     */
    private void addImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_CROP_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result moves the flow on one step: gallery (3) and camera (4) lead to the crop, and
        // the crop (2) starts the upload. A cancelled step changes nothing.
        switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                if (resultCode == RESULT_OK) {
                    uploadPic();
                }
                break;
            case REQUEST_CODE_CROP_PIC:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    corpCapture(selectedImage);
                }
                break;
            case REQUEST_CODE_CROP_CAP:
                if (resultCode == RESULT_OK) {
                    if (sdcardTempFile == null) {
                        Toast.makeText(BaseInfoActivity.this, "更改头像失败", Toast.LENGTH_SHORT).show();
                    } else {
                        corpCapture(Uri.fromFile(sdcardTempFile));
                    }
                }
                break;
        }
    }

    /**
     * Only the first entry of grantResults is checked, because each request above names a single
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Reopens the picker so the user chooses again after granting.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectUserIcon();
            } else {
                // 添加失败
                showToast("操作失败");
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant under this code opens the camera directly.
                addCapture();
            } else {
                // permission denied
                showToast("操作失败");
            }
        }
    }

    private AppBaseInfoBean mAppBaseInfoBean;

    /**
     * Works in two steps. It first fetches the app configuration, which carries the upload token,
     * bucket and host, then hands the cropped file and its decoded bitmap to UploadImageAndAudio.
     * The icon view and uploadIconUrl change only in onProgressSuccess, so a failed upload keeps
     * the old avatar and the next save sends no icon.
     */
    private void uploadPic() {
        lorbenixApi.post(HttpConstants.APP_BASE_INFO, CommParamsUtil.getCommParamMap(this, new HashMap<String, String>()), AppBaseInfoBean.class)
                .subscribe(new ApiSubscriber<AppBaseInfoBean>(getApplicationContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        showToast("上传图片失败");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(AppBaseInfoBean appBaseInfoBean) {
                        // Any rs other than SUCCESS ends the flow with a message and no upload.
                        if (appBaseInfoBean.getRs() == BaseBean.SUCCESS) {
                            mAppBaseInfoBean = appBaseInfoBean;
                            final Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
                            final UploadFileBean uploadFile = new UploadFileBean();
                            uploadFile.setFilepath(sdcardTempFile.getAbsolutePath());
                            uploadFile.setBitmap(bmp);
                            uploadFile.setProgressListener(new UploadFileBean.ProgressListener() {
                                @Override
                                public void onProgressChanged(int percentage) {

                                }

                                @Override
                                public void onProgressFailed() {
                                    ToastUtils.showToast(getString(R.string.upload_icon_faile));
                                }

                                @Override
                                public void onProgressSuccess() {
                                    // The cropped bitmap is shown locally, and the upload path
                                    // becomes the icon sent by the next save.
                                    userIcon.setImageBitmap(uploadFile.getBitmap());
                                    iconUrl =  uploadFile.getUploadpath();
                                    uploadIconUrl = uploadFile.getUploadpath();
                                }
                            });
                            String token = mAppBaseInfoBean.getResult().getAppinfo().getUptk();
                            String bucket = mAppBaseInfoBean.getResult().getAppinfo().getUpbk();
                            String host = mAppBaseInfoBean.getResult().getAppinfo().getUphost();
                            UploadImageAndAudio.getInstance(getApplicationContext())
                                    .uploadPicture(uploadFile, token, bucket, host);
                        } else {
                            showToast("获取配置信息失败");
                        }
                    }
                });
    }

    /**
     * Empty until an upload succeeds on this screen; onClick adds the icon parameter only when it
     * is set.
     */
    private String uploadIconUrl="";
    /**
     * 提交资料
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Validation runs first: a description longer than 15 Java chars, or an empty sex, stops
        // the save with a message.
        String descStr = mUserDesc.getText().toString();
        if (descStr.length() > 15) {
            showToast("简介最多15字");
        } else if (TextUtils.isEmpty(sex)) {
            showToast("还没有选择性别哦");
        } else {
            // Region ids are sent as strings; a 0 or -1 left by an unresolved region is sent
            // unchanged.
            HashMap<String, String> paramMap = new HashMap<String, String>();
            if(!TextUtils.isEmpty(uploadIconUrl)){
                paramMap.put("icon", uploadIconUrl);
            }
            paramMap.put("description", descStr);
            paramMap.put("sex", sex);
            paramMap.put("provinceid", String.valueOf(parentId));
            paramMap.put("cityid", String.valueOf(childId));
            CommParamsUtil.getCommParamMap(this, paramMap);
            lorbenixApi.post(HttpConstants.SAVE_USER_BASE_INFO, paramMap, UserBean.class)
                    .subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
                        @Override
                        public void _onError(ApiException e) {
                            showToast("资料保存失败");
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(UserBean userBean) {
                            // Only a success result replaces the stored user; every failure code
                            // leaves the local copy as it was and only shows a message.
                            int rs = userBean.getRs();
                            if (rs == BaseBean.SUCCESS) {
                                showToast("保存成功");
                                UserProviderUtils.putUserBean(BaseInfoActivity.this, userBean);
                            }else if(rs == BaseBean.LOST_PARAM){
                                showToast("缺少必要参数");
                            }else if(rs == BaseBean.SYS_ERROR){
                                showToast("系统错误");
                            } else {
                                showToast("资料保存失败");
                            }
                        }
                    });
        }
    }

}
