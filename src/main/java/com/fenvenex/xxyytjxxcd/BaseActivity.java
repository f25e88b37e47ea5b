/*
 * Base for the app's screens. onCreate injects the xUtils layout and views, then registers the
 * screen with MyApplication so finishAllActivity can close it. It then runs the four empty hooks
 * in a fixed order that subclasses override, and onDestroy unregisters the screen. It also offers
 * a progress dialog, a permission request that routes the system answer to one stored listener,
 * and three short sounds played from raw resources.
 */
package com.fenvenex.xxyytjxxcd;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvenex.xxyytjxxcd.application.MyApplication;

import org.xutils.x;

/**
 * 所有界面的基类: 注入视图, 加入界面栈, 依次调用 initImmersionBar/initView/initData/setListener
 */
public class BaseActivity extends FragmentActivity {

    /**
     * showWaitDialog does not assign this field; subclasses set and dismiss it themselves.
     */
    protected Dialog dialog;
    /**
     * Holds at most one pending listener; a second request made before the first answer arrives
     * replaces it.
     */
    private AndroidBasePermissionListener permissionListener;

    public interface AndroidBasePermissionListener {
        void permissionResult(int requestCode, int[] grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the hooks so the @ViewInject fields they use are already set.
        x.view().inject(this);
        MyApplication.getInstance().addActivity(this);
        initImmersionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void initImmersionBar() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    /**
     * The caller owns the returned dialog and must dismiss it; listener is called when the dialog
     * is cancelled.
     */
    public Dialog showWaitDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
        return progressDialog;
    }

    //申请权限, 已有时直接回调
    public void requestPermission(int requestCode, AndroidBasePermissionListener listener, String... permissions) {
        // results keeps each checkSelfPermission value in order; with no permissions granted stays
        // true and the listener gets an empty array at once.
        int[] results = new int[permissions.length];
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            granted = granted && results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.permissionResult(requestCode, results);
        } else {
            permissionListener = listener;
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null) {
            AndroidBasePermissionListener listener = permissionListener;
            // Cleared before the call so the listener can start another request without it being
            // wiped afterwards.
            permissionListener = null;
            listener.permissionResult(requestCode, grantResults);
        }
    }

    public void playRightAudio() {
        playSound(R.raw.right);
    }

    public void playErrorAudio() {
        playSound(R.raw.error);
    }

    public void playWellAudio() {
        playSound(R.raw.well);
    }

    private void playSound(int resId) {
        // create returns null when the resource cannot be prepared, and then no sound plays; each
        // call uses its own player, so sounds can overlap.
        MediaPlayer player = MediaPlayer.create(this, resId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
