/*
 * Displays a swipeable full-screen gallery of the image URI strings passed as the imageURLs extra,
 * opening at the page given by showIndex, and can add the shown image to the system media store.
 * The intent values go into static fields, so every instance shares them and each onCreate
 * replaces them. SamplePagerAdapter reads them to build every page. Each page is a GIF view, a
 * tiled zoomable view or a Glide-filled ImageView, chosen by the file name and by whether a test
 * decode succeeds. Saving first asks for write-storage permission and does its work only in the
 * permission callback.
 */
package gov.rentedex.cmp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.ui.service.CMPBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class TouchGalleryActivity extends CMPBaseActivity implements View.OnClickListener {


    /**
     * Read by the adapter and by the save callback; showIndex is treated as 1-based in onResume.
     */
    private static String[] imageURLs;
    private static int showIndex;
    private static final String URLS_KEY = "imageURLs";
    private static final String INDEX_KEY = "showIndex";

    private ViewPager mViewPager;
    private ImageView imgBack;
    private TextView tvBack, tvSave, tvTitle;
    private LinearLayout linearLayout;
    private File compress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_gallery_main);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        imgBack = (ImageView) findViewById(R.id.attachment_back);
        tvBack = (TextView) findViewById(R.id.attachment_back_text);
        tvTitle = (TextView) findViewById(R.id.attachment_title);
        tvSave = (TextView) findViewById(R.id.attachment_save);
        tvSave.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        linearLayout = (LinearLayout) findViewById(R.id.ll_attachment);


        Intent intent = getIntent();
        imageURLs = intent.getStringArrayExtra(URLS_KEY);
        showIndex = intent.getIntExtra(INDEX_KEY, 0);


        // The adapter is set only after imageURLs is read, because getCount reads that array.
        mViewPager.setAdapter(new SamplePagerAdapter());

    }

    @Override
    public void onClick(View v) {
        // The back arrow and the back text both simply finish the activity.
        if (v.getId() == R.id.attachment_back) {
            finish();
        } else if (v.getId() == R.id.attachment_save) {
            // 权限 - 外部存储 - 写
            AndPermission.with(this)
                    .requestCode(103)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(TouchGalleryActivity.this, rationale).show();
                        }
                    })
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // Only the request code passed to requestCode above, 103, triggers the
                            // save.
                            switch (requestCode) {
                                case 103: {
                                    //  imageURLs[当前页] === "file:///storage/emulated/0/XXX.jpg"
                                    // 去掉前7个字符 "file://"，得到文件路径
                                    addImageToGallery(imageURLs[mViewPager.getCurrentItem()].substring(7), TouchGalleryActivity.this);
                                    Toast.makeText(TouchGalleryActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                                }
                                break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // The settings dialog appears only when a denial is permanent. An
                            // ordinary denial ends silently, and the next tap asks again.
                            if (AndPermission.hasAlwaysDeniedPermission(TouchGalleryActivity.this, deniedPermissions)) {
                                // 用AndPermission默认的提示语。
                                AndPermission.defaultSettingDialog(TouchGalleryActivity.this, 400).show();
                            }
                        }
                    })
                    .start();

        } else if (v.getId() == R.id.attachment_back_text) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showIndex is taken as 1-based, so 3 opens page index 2; the default 0 gives -1, which
        // ViewPager clamps to the first page. Because this runs in onResume, the same page is
        // selected again whenever the activity returns to the foreground.
        mViewPager.setCurrentItem(showIndex - 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 将图片加入系统相册
     *
     * @param filePath 将要显示的文件
     * @param context  context
     */
    private void addImageToGallery(String filePath, Context context) {
        File file = new File(filePath);
        try {
            // insertImage adds the image to the media store and uses the file name as both its
            // title and its description.
            MediaStore.Images.Media.insertImage(getContentResolver(), filePath, file.getName(), file.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling super.onBackPressed().
        finish();
    }


    /**
     * 图片分页适配器
     */
    class SamplePagerAdapter extends PagerAdapter {


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final SubsamplingScaleImageView photoView = new SubsamplingScaleImageView(TouchGalleryActivity.this);

            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            photoView.setMinimumDpi(50);
            photoView.setMinimumTileDpi(50);

            String path = imageURLs[position];

            boolean tryGlide = false;

            if (path == null) {
                throw new NullPointerException("file path must not be null");
            } else {
                if (!path.contains("://")) {
                    if (path.startsWith("/")) {
                        path = path.substring(1);
                    }
                    path = "file:///" + path;
                }
            }

            // The suffix check is case-sensitive, so a name ending in ".GIF" takes the decoder
            // path instead.
            boolean isGIF = path.endsWith(".gif");

            // All three candidate views are built for every page; only the one chosen below is
            // added and returned.
            GifImageView gifImageView = new GifImageView(TouchGalleryActivity.this);

            ImageView iv = new ImageView(container.getContext());


            if (isGIF) {
                gifImageView.setImageURI(Uri.parse(path));
            } else {
                try {
                    // A full decode is tried first, so an unreadable image throws inside this try
                    // and switches the page to the Glide fallback.
                    SkiaImageDecoder skiaImageRegionDecoder = new SkiaImageDecoder();
                    skiaImageRegionDecoder.decode(container.getContext(), Uri.parse(path));
                    photoView.setImage(ImageSource.uri(Uri.parse(path)));
                } catch (Exception e) {
                    // 解码失败时改用Glide加载
                    Glide.with(container.getContext()).load(Uri.parse(path)).centerCrop().into(iv);
                    tryGlide = true;
                }
            }
            View ret = null;

            // The Glide view takes precedence; it is flagged only for non-GIF paths whose test
            // decode threw.
            if (tryGlide) {
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ret = iv;
            } else {
                if (isGIF) {
                    container.addView(gifImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ret = gifImageView;
                } else {
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ret = photoView;
                }

            }
            return ret;
        }

        @Override
        public int getCount() {
            // One page per array entry.
            return imageURLs.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position, since that view is
            // the object the pager holds.
            container.removeView((View) object);
        }

    }
}
