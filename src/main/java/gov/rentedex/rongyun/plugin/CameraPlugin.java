/*
 * Camera button for the chat input bar. A click asks for storage-read and camera permissions. Once
 * they are granted, it saves the conversation type, target id and conversation fragment from the
 * extension and opens RongPictureSelectorActivity flagged as a camera request. The images come
 * back through onActivityResult, which hands their URIs and the send-original flag to that saved
 * fragment, so a granted click must come before any result.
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
import gov.rentedex.rongyun.activity.RongPictureSelectorActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照
 */
public class CameraPlugin implements IPluginModule {

    /**
     * The same code is used to start the selector and to match its result; ImagePlugin keeps its
     * own field with the same value.
     */
    private int REQUEST_CODE = 201;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private ConversationFragment conversationFragment;

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.openCamera);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.opencamera);
    }

    @Override
    public void onActivityResult(int requsetCode, int resultCode, Intent intent) {
        // Results with another code, or cancelled ones, are dropped without touching the fragment.
        if (requsetCode == this.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing sendOrigin extra counts as false.
                boolean isOrigin = intent.getBooleanExtra("sendOrigin", false);
                ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                conversationFragment.onImageResult(list, isOrigin);
            }
        }
    }

    @Override
    public void onClick(final Fragment fragment, RongExtension rongExtension) {
        // Request code 116 is set here and compared in onSucceed; the rationale callback shows the
        // library's explanation dialog.
        AndPermission.with(fragment).requestCode(116).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).rationale(new RationaleListener() {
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
                    // The cast throws ClassCastException if the extension's fragment is not a
                    // ConversationFragment.
                    conversationFragment = (ConversationFragment) rongExtension.getFragment();
                    Intent intent = new Intent(fragment.getActivity(), RongPictureSelectorActivity.class);
                    // Marks the request as a camera one for RongPictureSelectorActivity to read.
                    intent.putExtra("isCamera", true);
                    rongExtension.startActivityForPluginResult(intent, REQUEST_CODE, CameraPlugin.this);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // An ordinary denial does nothing; only a permission denied for good opens the
                // library's settings dialog, with code 400.
                if (AndPermission.hasAlwaysDeniedPermission(fragment.getActivity(), deniedPermissions)) {
                    AndPermission.defaultSettingDialog(fragment.getActivity(), 400).show();
                }
            }
        }).start();
    }

}
