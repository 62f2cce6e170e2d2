/*
 * Shows a swipeable, zoomable gallery of image URLs passed in the launching intent, starting at a
 * given index and keeping an "n/total" counter in step with the selected page. Page changes update
 * mCurrentPosition, which the save button uses to pick the URL that a background thread downloads.
 * The download callback posts a result code to a Handler that shows a toast, and a saved file is
 * then announced to the media scanner. The report button opens a dialog, and the back button
 * closes the screen.
 */
package com.lorbenix.wiki.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.view.MVPBaseActivity;
import com.lorbenix.wiki.utils.DownLoadImageService;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.widget.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends MVPBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @BindView(R.id.view_page)
    public PhotoViewPager mViewPager;
    @BindView(R.id.image_preview_back)
    public ImageView mBack;
    @BindView(R.id.image_preview_index)
    public TextView mIndex;
    @BindView(R.id.image_preview_count)
    public TextView mCount;
    @BindView(R.id.image_preview_report)
    public ImageView mReport;
    @BindView(R.id.image_save)
    public ImageView mTvSaveImage;
    /**
     * URLs from the PHOTOLIST extra; page index n shows the image at index n of this list.
     */
    private ArrayList<String> mPics;
    /**
     * Index of the page last selected; it starts at the PICINDEX extra and is read by the save and
     * edge-toast logic.
     */
    private int mCurrentPosition;
    /**
     * Intent extra key under which the caller puts the ArrayList of image URLs.
     */
    public static String PHOTOLIST = "PHOTOLIST";
    /**
     * Intent extra key for the zero-based index of the first image shown; it defaults to 0 when
     * absent.
     */
    public static String PICINDEX = "PICINDEX";
    private SamplePagerAdapter pagerAdapter;

    /**
     * Result codes that the download callbacks send to handler, one per case in handleMessage.
     */
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_ERROR = -1;
    public static final int MSG_REPEATED = -2;
    /**
     * Created during activity construction on the main thread, so messages posted from the
     * download thread are handled there and the toasts appear from the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    ToastUtils.showToast("保存成功");
                    break;
                case MSG_ERROR:
                    ToastUtils.showToast("保存失败");
                    break;
                case MSG_REPEATED:
                    ToastUtils.showToast("已保存过该图片");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onLoadMoreData(View view) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.image_preview_layout;
    }

    @Override
    public void uiInit() {
        mBack.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mTvSaveImage.setOnClickListener(this);
    }

    private void initData() {
        mPics = getIntent().getStringArrayListExtra(PHOTOLIST);
        int initPosition = getIntent().getIntExtra(PICINDEX, 0);
        // The counter is one-based: an intent index of 2 shows "3" next to "/total".
        mIndex.setText(String.valueOf(initPosition + 1));
        mCount.setText("/" + mPics.size());
        mCurrentPosition = initPosition;
        pagerAdapter = new SamplePagerAdapter();
        // The adapter is set before setCurrentItem so the pager has pages to move to, and the
        // listener is added only afterwards, so this first jump does not reach onPageSelected.
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(initPosition);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records that the drag really changed page, which suppresses the first/last toast when
        // scrolling settles.
        isSelected = true;
        mIndex.setText(String.valueOf(position + 1));
        mCount.setText("/" + mPics.size());
        mCurrentPosition = position;
    }

    @Override
    public void onRequestError(boolean isToCache) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showError(String msg) {

    }

    /**
     * Set to false when a drag starts and back to true when a page is selected; read once
     * scrolling goes idle.
     */
    private boolean isSelected = true;

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle with isSelected still false means the user dragged but stayed on the same page,
        // that is, at an edge. With 5 images on index 4, a drag that settles back on 4 shows the
        // last-image toast, and on index 0 it shows the first-image toast. With a single image
        // both hold, and the last-image check wins.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isSelected = false;
        } else if (state == ViewPager.SCROLL_STATE_IDLE && isSelected == false) {
            if (mCurrentPosition == mPics.size() - 1) {
                ToastUtils.showToast(getString(R.string.toast_img_pre_last_msg));
            } else if (mCurrentPosition == 0) {
                ToastUtils.showToast(getString(R.string.toast_img_pre_first_msg));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_preview_back:
                finish();
                break;
            case R.id.image_preview_report:
                showReportDialog();
                break;
            case R.id.image_save:
                // The checks keep get from throwing when the list is absent or the position is out
                // of range.
                if (mPics != null && mPics.size() > mCurrentPosition && mCurrentPosition >= 0) {
                    onDownLoad(mPics.get(mCurrentPosition));
                }
                break;
            default:
                break;
        }
    }

    private void showReportDialog() {
        // Only the neutral button acts, by showing a toast; the negative button just closes the
        // dialog, and setCancelable(false) stops back presses and outside taps from dismissing it.
        new AlertDialog.Builder(this).setTitle(getString(R.string.alert_toast_title))
                .setNegativeButton(getString(R.string.img_pre_report_cancel_msg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNeutralButton(getString(R.string.img_pre_report_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // TODO 具体举报逻辑
                ToastUtils.showToast(getString(R.string.image_preview_report));
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Creates one PhotoView per URL when the pager needs a page and removes it when the pager
     * drops it; the view itself is the page's key object.
     */
    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Holds the URL of the page most recently created, which is not necessarily the visible
         * page.
         */
        private String mUrl;

        @Override
        public int getCount() {
            // A missing list yields zero pages instead of an exception.
            return mPics == null ? 0 : mPics.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            PhotoView photoView = new PhotoView(container.getContext());
            mUrl = mPics.get(position);
            // The same default drawable is shown while loading and on failure;
            // DiskCacheStrategy.ALL stores both source and transformed images on disk.
            Glide.with(ImagePreviewActivity.this).load(mUrl).placeholder(R.drawable.ic_default_l)
                    .error(R.drawable.ic_default_l).crossFade(300).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            container.addView(photoView, params);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This matches because instantiateItem returns the added view itself as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * The download runs on a new thread, off the UI thread. Each callback only posts a code, so
     * the toast is shown by handler whatever thread the callback comes from.
     */
    private void onDownLoad(String url) {
        DownLoadImageService service = new DownLoadImageService(getApplicationContext(), url,
                new DownLoadImageService.ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(File file) {
                        handler.sendEmptyMessage(MSG_SUCCESS);
                        // Announcing the file to the media scanner lets it show up in media
                        // queries.
                        scanFileAsync(WikiApplication.getContext(), file);
                    }

                    @Override
                    public void onDownLoadFailed() {
                        handler.sendEmptyMessage(MSG_ERROR);
                    }

                    @Override
                    public void onRepeatedDownload() {
                        handler.sendEmptyMessage(MSG_REPEATED);
                    }
                });
        new Thread(service).start();
    }

    /**
     * 通知系统MediaStore更新一个本地文件
     *
     * @param ctx
     * @param filePath 文件路径
     */
    public void scanFileAsync(Context ctx, String filePath) {
        // Wraps the path in a File and hands it to the File overload.
        scanFileAsync(ctx, new File(filePath));
    }

    /**
     * 通知系统MediaStore更新一个本地文件
     *
     * @param ctx
     * @param file 文件路径
     */
    public void scanFileAsync(Context ctx, File file) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri asks the system scanner to add or refresh
        // just this one file.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        ctx.sendBroadcast(scanIntent);
    }

}
