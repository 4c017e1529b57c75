/*
 * Shows a full-screen, swipeable gallery of images whose paths arrive in the launching intent.
 * onCreate wires the buttons and copies the paths and start index into static fields, then
 * installs the adapter; onResume moves the pager to the start page. Each page is a GIF view, a
 * zoomable tiled view, or a plain Glide-loaded view when a probe decode fails. Commit returns
 * RESULT_OK; back just closes.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;

import pl.droidsonroids.gif.GifImageView;

public class TouchGalleryActivity extends Activity {

    private ViewPager mViewPager;
    /**
     * Static, so every launch overwrites these and the adapter reads whatever the latest onCreate
     * stored.
     */
    private static String[] imageURLs ;
    private static int showIndex ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_gallery);
        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        Button commit = (Button)findViewById(R.id.commit);
        TextView back = (TextView) findViewById(R.id.back_text);
        String first = getString(R.string.touch_activity_back);
        back.setText(first);
        LinearLayout layoutBack = (LinearLayout)findViewById(R.id.ll_back);
        commit.setText(R.string.touch_activity_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  TouchGalleryActivity.this.setResult(Activity.RESULT_OK);
                  finish();
            }
        });
        // Back only finishes, so the caller gets the default cancelled result rather than
        // RESULT_OK.
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent tIntent = getIntent();
        // With no imageURLs extra this is null, and getCount then throws when the pager asks for
        // the page count.
        imageURLs  = tIntent.getStringArrayExtra("imageURLs");
        showIndex = tIntent.getIntExtra("showIndex",0);
        mViewPager.setAdapter(new SamplePagerAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The index is treated as one-based: showIndex 3 shows page 2. The default 0 gives -1,
        // which ViewPager clamps to the first page. This runs on every resume, so coming back
        // jumps to that page again.
        mViewPager.setCurrentItem(showIndex - 1);
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            SubsamplingScaleImageView photoView = new SubsamplingScaleImageView(container.getContext());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setMinimumDpi(50);
            photoView.setMinimumTileDpi(50);
            String filePath = imageURLs[position];
            if (filePath == null) {
                throw new NullPointerException("file path must not be null");
            }
            if (!filePath.contains("://")) {
                if (filePath.startsWith("/")) {
                    filePath = filePath.substring(1);
                }
                filePath = "file:///" + filePath;
            }

            // The suffix test is case-sensitive, so a name ending in ".GIF" takes the still-image
            // path.
            boolean isGif = filePath.endsWith(".gif");
            boolean isException = false;
            GifImageView gView = new GifImageView(TouchGalleryActivity.this);
            ImageView imageView = new ImageView(container.getContext());
            View visuableView = imageView;
            if(isGif){
              gView.setImageURI(Uri.parse(filePath));
            }else {

                try{
                        // Probe-decode first; on failure fall back to Glide in a plain ImageView
                        SkiaImageDecoder  decoder = new SkiaImageDecoder();
                        // The decoded result is discarded; the decode only tests that the file can
                        // be read, and any exception sends the page to Glide instead of the tiled
                        // view.
                        decoder.decode(container.getContext(), Uri.parse(filePath));
                        photoView.setImage(ImageSource.uri(Uri.parse(filePath)));

                }catch (Exception ec){
                    Glide.with(container.getContext())
                            .load(Uri.parse(filePath)
                            ).into(imageView);
                    isException = true;
                }


            }

            // All three views are built, but only the one chosen here is added and returned, and
            // destroyItem later removes that same view.
            if(isException){
                container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            }else{
               if(isGif) {
                   container.addView(gView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                   visuableView = gView;
               }else{
                   container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                   visuableView = photoView;
               }

            }
           return  visuableView;
        }

        @Override
        public int getCount() {

            return imageURLs.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
