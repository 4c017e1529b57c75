/*
 * Picture button for the chat input bar. A click asks only for storage-read permission. On a grant
 * it saves the conversation type, target id and conversation fragment from the extension and opens
 * the IM kit's own PictureSelectorActivity with no extra set. onActivityResult then passes the
 * selected URIs and send-original flag to the saved fragment, so it depends on a grant having
 * happened first.
 */
package gov.rentedex.rongyun.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 */
public class ImagePlugin implements IPluginModule {

    /**
     * Matched against the incoming code in onActivityResult; CameraPlugin holds the same value in
     * its own instance.
     */
    private int REQUEST_CODE = 201;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private ConversationFragment conversationFragment;

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.takePicture);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.takepictue);
    }

    @Override
    public void onActivityResult(int requsetCode, int resultCode, Intent intent) {
        // Only an OK result with this code reaches the fragment; cancelling the picker changes
        // nothing.
        if (requsetCode == this.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isOrigin = intent.getBooleanExtra("sendOrigin", false);
                // The list comes from the standard EXTRA_RETURN_RESULT key and is passed on as is,
                // null included.
                ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                conversationFragment.onImageResult(list, isOrigin);
            }
        }
    }

    @Override
    public void onClick(final Fragment fragment, RongExtension rongExtension) {
        // Code 116 ties this request to the check in onSucceed.
        AndPermission.with(fragment).requestCode(116).permission(Manifest.permission.READ_EXTERNAL_STORAGE).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(fragment.getActivity(), rationale).show();
            }
        }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (requestCode == 116) {
                    conversationType = rongExtension.getConversationType();
                    targetId = rongExtension.getTargetId();
                    // Throws ClassCastException when the extension holds some other fragment type.
                    conversationFragment = (ConversationFragment) rongExtension.getFragment();
                    Intent intent = new Intent(fragment.getActivity(), PictureSelectorActivity.class);
                    rongExtension.startActivityForPluginResult(intent, REQUEST_CODE, ImagePlugin.this);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // The settings dialog, code 400, appears only for permissions denied for good; an
                // ordinary denial leaves the user where they were.
                if (AndPermission.hasAlwaysDeniedPermission(fragment.getActivity(), deniedPermissions)) {
                    AndPermission.defaultSettingDialog(fragment.getActivity(), 400).show();
                }
            }
        }).start();
    }

}
