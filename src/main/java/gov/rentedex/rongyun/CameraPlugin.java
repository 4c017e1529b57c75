/*
 * A Rong IM chat extension plugin that takes a photo with the camera and hands it to the
 * conversation screen as an image. onClick saves the current conversation fragment and points a
 * capture intent at a fixed file in the app's external cache directory. It then asks for the
 * CAMERA permission (request code 116) and, once granted, starts the capture through the extension
 * with request code 100. onActivityResult turns that file into a URI and passes it to the
 * fragment. The picFile and conversationFragment fields carry state from onClick to the result, so
 * a result is handled only after a click has set them.
 */
package gov.rentedex.rongyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.utiles.FilePathUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPlugin implements IPluginModule {
    /**
     * Request code for the capture activity. onActivityResult checks against the literal 100, so
     * the two must stay equal.
     */
    private static final int CAMERA_REQUEST = 100;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private ConversationFragment conversationFragment;
    private RongExtension rongExtension;

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.openCamera);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.opencamera);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with this plugin's request code is forwarded. A cancelled
        // capture or any other request code does nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<Uri> list = new ArrayList<>();
            if (picFile != null) {
                // The URI is built from the file the camera wrote to, not from the result Intent,
                // because EXTRA_OUTPUT makes the camera save the full image to picFile.
                String uri = "file:///" + picFile.getAbsolutePath();
                Uri imageUrl = Uri.parse(uri);
                list.add(imageUrl);
                // The list always holds exactly one URI, the single captured photo.
                conversationFragment.onImageResult(list, true);
            }
        }
    }

    /**
     * Set in onClick before the capture starts and read in onActivityResult. It stays null until
     * the first click that finds a cache directory.
     */
    private File picFile;

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // The cast assumes the extension sits in a ConversationFragment. That fragment later
        // receives the photo in onActivityResult.
        conversationFragment = (ConversationFragment) extension.getFragment();
        rongExtension = extension;

        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // mkdir creates only the last directory level; if a parent is missing the directory is not
        // created.
        File mediaStorageDir = FilePathUtils.getExternalDataCache(currentFragment.getActivity());
        if (mediaStorageDir != null && !mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        // Every capture reuses the same file name, so each new photo overwrites the previous one.
        // A null cache directory skips the capture.
        if (mediaStorageDir == null) {
            return;
        }
        picFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_CAPTURE.jpg");
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to this file instead of
        // returning a thumbnail in the result Intent.
        Uri fileUri = Uri.fromFile(picFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Permission request code 116 must match the check in onSucceed. The rationale dialog is
        // shown when the permission library reports that a rationale is due.
        AndPermission.with(currentFragment).requestCode(116).permission("android.permission.CAMERA").rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(currentFragment.getActivity(), rationale).show();
            }
        }).callback(new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (requestCode == 116) {
                    // Launching through the extension routes the result back to this plugin's
                    // onActivityResult, using CAMERA_REQUEST as the request code.
                    extension.startActivityForPluginResult(takePictureIntent, CAMERA_REQUEST, CameraPlugin.this);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                // Only a permanently denied permission opens the settings dialog (request code
                // 400). Otherwise nothing happens, and the user can tap the plugin again.
                if (AndPermission.hasAlwaysDeniedPermission(currentFragment.getActivity(), deniedPermissions)) {
                    AndPermission.defaultSettingDialog(currentFragment.getActivity(), 400).show();
                }
            }
        }).start();


    }

}
