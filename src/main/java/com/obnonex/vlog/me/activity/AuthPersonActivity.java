/*
 * Runs a face check. The screen shows a live front-camera preview clipped to a circle. On submit
 * it captures a still image, compresses it, uploads the bytes and posts the returned URL to
 * "v2/public/real_head_verify5". On success it marks the user as real-auth, broadcasts an
 * AuthSuccessEvent and then goes on to name auth or leaves. On failure it restores the preview and
 * spends one of the limited attempts. Error 10024 sends the user to re-upload their head image.
 * The camera is bound from onResume once the CAMERA permission is granted, and mPreviewView also
 * serves as the "already opened" flag.
 */
package com.obnonex.vlog.me.activity;

import android.Manifest;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.AuthSuccessEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.FileUtils;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;

import java.nio.ByteBuffer;

/**
 * 人脸识别
 */

public class AuthPersonActivity extends BaseActivity {
    /**
     * Remaining attempts. It is decremented only in submit's onFailure for codes other than 10024
     * and is never reset for this instance. Once it reaches 0, the submit button only shows a
     * toast and no further capture is taken.
     */
    private int                               maxError           = 3;                 // 最大允许错误次数
    /**
     * Created once in openPreview. While it is non-null, later openPreview calls skip the provider
     * lookup and do not bind the camera again.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture = null;
    /**
     * Assigned only after the provider future resolves. verify returns silently while this is
     * null, so taps before the camera is ready, or after binding failed, do nothing.
     */
    private ImageCapture                      imageCapture       = null;
    private PreviewView mPreviewView       = null;

    /**
     * Packs both flags into a Bundle for JumpUtil.enter. showJumpButton swaps the back button for
     * the action button. hasNextGo routes to AuthNameActivity after success when real-name auth is
     * still missing.
     */
    public static void start(boolean showJumpButton, boolean hasNextGo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showJumpButton", showJumpButton);
        bundle.putBoolean("hasNextGo", hasNextGo);
        JumpUtil.enter(AuthPersonActivity.class, bundle);
    }

    /**
     * Returns false when there is no intent or the extra is absent; the same holds for hasNextGo.
     */
    private boolean showJumpButton() {
        if (getIntent() != null) {
            return getIntent().getBooleanExtra("showJumpButton", false);
        }
        return false;
    }

    private boolean hasNextGo() {
        if (getIntent() != null) {
            return getIntent().getBooleanExtra("hasNextGo", false);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.me_activity_auth_person);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        // Both branches wire their button to onBackPressed; the only difference is which button is
        // visible.
        if (showJumpButton()) {
            $View(R.id.mBackButton).setVisibility(View.GONE);
            $View(R.id.mActionButton).setVisibility(View.VISIBLE);
            $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onBackPressed());
        }
        else {
            $View(R.id.mBackButton).setVisibility(View.VISIBLE);
            $View(R.id.mActionButton).setVisibility(View.GONE);
            $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());
        }

        $TouchableButton(R.id.mSubmitBt).setOnClickListener((v) -> {
            if (ButtonClickUtil.isFastClick()) {return;}
            // Once attempts are used up, no picture is taken at all.
            if (maxError <= 0) {
                ToastUtil.show("验证失败，请重新上传形象照");
            }
            else {
                verify();
            }
        });

        // Builds a centred square with a corner radius of half its side, which gives a circle.
        // Example: a 300x400 view gives size 300, left 0, top 50, a rect of (0,50,300,350) and a
        // radius of 150.
        $View(R.id.mCameraPreview).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int size = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                int right = left + size;
                int bottom = top + size;
                outline.setRoundRect(new Rect(left, top, right, bottom), size / 2);
            }
        });
        // Without clip-to-outline the outline above would not crop the preview.
        $View(R.id.mCameraPreview).setClipToOutline(true);
    }

    @Override
    public void onBackPressed() {
        // If MainActivity is already in the stack, finishing returns to it. Otherwise the main
        // screen is opened through JumpUtil.enterMain.
        if (ActivityUtil.getOptions().isInStack(MainActivity.class)) {
            finish();
        }
        else {
            JumpUtil.enterMain(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the preview is opened, later resumes neither ask for permission nor rebind. If
        // permission was denied, mPreviewView stays null and the request repeats on every resume.
        if (mPreviewView != null) {return;}
        PermissionRequest.getInstance().request(this, new String[]{Manifest.permission.CAMERA}, granted -> {
            if (granted) {
                openPreview();
            }
            return false;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionRequest only gets the system result through this forwarding, so the onResume
        // callback depends on it.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openPreview() {
        if (mPreviewView == null) {
            mPreviewView = (PreviewView) $View(R.id.mCameraPreview);
        }
        if (cameraProviderFuture == null) {
            cameraProviderFuture = ProcessCameraProvider.getInstance(this);
            // The listener runs on the main executor, so imageCapture is assigned and the camera
            // is bound on the UI thread.
            cameraProviderFuture.addListener(() -> {
                try {
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                    Preview                     preview       = new Preview.Builder().build();
                    preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

                    CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                    imageCapture = (new ImageCapture.Builder()).setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
                    // unbind before rebinding to the lifecycle.
                    cameraProvider.unbindAll();
                    // Binding to this activity's lifecycle lets CameraX start and stop the front
                    // camera together with the screen.
                    cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview);
                }
                catch (Exception e) {
                    // Any failure here leaves imageCapture null or unbound, so verify becomes a
                    // no-op.
                    ToastUtil.show("相机初始化失败");
                }
            }, ContextCompat.getMainExecutor(this));
        }
    }

    /**
     * Captures into memory; both callbacks run on the main executor. A capture error goes to
     * onCaptureError, which restores the live preview for another try.
     */
    private void verify() {
        if (imageCapture == null) {return;}
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy imageProxy) {
                AuthPersonActivity.this.onCaptureSuccess(imageProxy);
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                AuthPersonActivity.this.onCaptureError("核验失败");
            }
        });
    }

    /**
     * Called from every failure path. It shows the live preview again and clears the frozen frame.
     */
    private void startPreview() {
        if (mPreviewView == null) {return;}
        mPreviewView.setVisibility(View.VISIBLE);
        $ImageView(R.id.mCameraResultView).setImageBitmap(null);
        $ImageView(R.id.mCameraResultView).setVisibility(View.GONE);
    }

    /**
     * Freezes the current preview frame into the result view while the upload and check run.
     */
    private void stopPreview() {
        if (mPreviewView == null) {return;}
        mPreviewView.setVisibility(View.GONE);
        $ImageView(R.id.mCameraResultView).setImageBitmap(mPreviewView.getBitmap());
        $ImageView(R.id.mCameraResultView).setVisibility(View.VISIBLE);
    }

    /**
     * Shared failure path for capture, upload and verify: it hides progress, shows the message and
     * reopens the preview.
     */
    private void onCaptureError(String msg) {
        ProgressUtil.dismiss();
        ToastUtil.show(msg);
        startPreview();
    }

    /**
     * Copies plane 0 into a byte array and passes the rotation and size to
     * FileUtils.compressBitmap. The finally block closes the ImageProxy on every path, which
     * CameraX requires before it can deliver further images.
     */
    private void onCaptureSuccess(ImageProxy imageProxy) {
        try {
            ByteBuffer buffer = imageProxy.getPlanes()[0].getBuffer();
            byte[]     desc   = new byte[buffer.remaining()];
            buffer.get(desc);
            // An empty buffer is treated as a failed capture before any progress UI is shown.
            if (desc.length <= 0) {
                onCaptureError("核验失败");
                return;
            }
            // Progress is shown before stopPreview and the upload. Every later outcome dismisses
            // it, either through onCaptureError or through submit's callbacks.
            ProgressUtil.show(this);
            ProgressUtil.showLabel("正在核验...");
            stopPreview();
            onPictureTaken(FileUtils.compressBitmap(desc, imageProxy.getImageInfo().getRotationDegrees(), imageProxy.getWidth(), imageProxy.getHeight()));
        }
        catch (Exception e) {
            onCaptureError("核验失败");
        }
        finally {
            if (imageProxy != null) {
                try {imageProxy.close();}catch (Exception ignored){}
            }
        }
    }

    /**
     * Uploads the compressed bytes and expects the result to be the file URL. An empty URL counts
     * as failure; otherwise that URL is submitted for matching.
     */
    private void onPictureTaken(byte[] data) {
        HttpRequest.uploadBuffer(data, new HttpSubscriber<Object>() {
            @Override
            protected void onSuccess(Object it, String msg) {
                String url = (String) it;
                if (TextUtils.isEmpty(url)) {
                    onCaptureError("核验失败");
                }
                else {
                    submit(url);
                }
            }

            @Override
            protected void onFailure(int errcode, String errmsg) {
                onCaptureError(errmsg);
            }
        });
    }

    private void submit(String url) {
        HttpRequest.post("v2/public/real_head_verify5", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object it, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
                // Sets the flag locally and broadcasts the event so other screens can react
                // without refetching.
                UserHolder.get().setValue("is_real_auth", 1);
                Dispatcher.getInstance().postMsg(new AuthSuccessEvent(false, true));
                // Continues to name auth only when the caller asked for it and real-name auth is
                // not done yet. finish keeps back navigation from returning here.
                if (hasNextGo() && !UserHolder.get().isRealNameAuth()) {
                    AuthNameActivity.enter(true);
                    finish();
                }
                else {
                    onBackPressed();
                }
            }

            @Override
            protected void onFailure(int errcode, String msg) {
                ProgressUtil.dismiss();
                // 10024 closes this screen and opens UserHeadActivity with NextType.AuthPerson,
                // showing the server message.
                if (errcode == 10024) {
                    ToastUtil.show(msg);
                    UserHeadActivity.start(UserHeadActivity.NextType.AuthPerson);
                    finish();
                }
                else {
                    // Example starting from 3: the first failure shows "2 chances left", the
                    // second "1", and the third shows the re-upload message, after which further
                    // submit taps are blocked.
                    startPreview();
                    maxError--;
                    if (maxError <= 0) {
                        ToastUtil.show("验证失败，请重新上传形象照");
                    }
                    else {
                        ToastUtil.show("验证失败，还剩" + maxError + "次机会");
                    }
                }
            }
        }, "match_head_url", (Object) url);
    }
}
