/*
 * Extends the IM kit's picture selector: an intent carrying isCamera=true requests the camera as
 * soon as the screen is created.
 */
package gov.rentedex.rongyun.activity;

import android.os.Bundle;

import io.rong.imkit.plugin.image.PictureSelectorActivity;

public class RongPictureSelectorActivity extends PictureSelectorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isCamera = getIntent().getBooleanExtra("isCamera", false);
        if (isCamera) {
            requestCamera();
        }
    }
}
