/*
 * Shows a full-screen update popup filled from an UpdateBean: the version label, the release notes
 * and a submit button. Submitting a URL that does not end in an APK opens it through a browser
 * chooser. An APK URL is downloaded on a background thread while a progress layout takes over, and
 * each chunk's progress is posted back to the UI thread. The result goes to the handler stored
 * under "main" as code 1012 or 1013, or appears as a toast followed by dismiss. The force value
 * decides whether the cancel icon shows, whether it closes the dialog and whether tapping the
 * backdrop dismisses it.
 */
package com.valretro.app.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.valretro.app.R;
import com.valretro.app.bean.UpdateBean;
import com.valretro.app.utils.QUtils;
import com.valretro.app.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateDialog extends PopupWindow {

    private View view;
    private View emptyView;
    /**
     * Set to true once an APK download starts and never set back, even after a failure;
     * isDownloading reports it.
     */
    private boolean isDownload = false;

    public UpdateDialog(final Activity activity, UpdateBean updateBean, OnDismissListener onDismissListener) {
        QUtils.Companion.setBackgroundAlpha(0.7f, activity);

        view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        ConstraintLayout dialogUpdate_layout_first = view.findViewById(R.id.dialogUpdate_layout_first);
        ConstraintLayout dialogUpdate_layout_second = view.findViewById(R.id.dialogUpdate_layout_second);
        // The outer container is disabled, so any clicks the dialog needs come from the listeners
        // set later in this constructor.
        view.findViewById(R.id.layout).setEnabled(false);
        ImageView dialogUpdate_iv_cancel = view.findViewById(R.id.dialogUpdate_iv_cancel);
        emptyView = view.findViewById(R.id.dialogUpdate_view);
        float radius = QUtils.Companion.dip2px(activity, 12);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable reads the radii as four x/y pairs: top-left, top-right, bottom-right,
        // bottom-left. Only the two bottom corners get the 12dp rounding.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        gradientDrawable.setColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
        dialogUpdate_layout_first.setBackground(gradientDrawable);
        progressBar = view.findViewById(R.id.dialogUpdate_pb);
        TextView dialogUpdate_tv_versionName = view.findViewById(R.id.dialogUpdate_tv_versionName);
        // The version gets a "v" prefix before it goes into the format string, so ver "1.2"
        // becomes "v1.2".
        dialogUpdate_tv_versionName.setText(activity.getResources().getString(R.string.update_version_name, ("v") + updateBean.getVer()));
        TextView dialogUpdate_tv_content = view.findViewById(R.id.dialogUpdate_tv_content);
        dialogUpdate_tv_content.setText(updateBean.getText());


        TextView dialogUpdate_bt_submit = view.findViewById(R.id.dialogUpdate_bt_submit);

        dialogUpdate_bt_submit.setBackground(QUtils.Companion.getGradientDrawable(activity, 20, R.color.theme_color));

        // With force 2 the cancel icon is hidden from the start.
        if (updateBean.getForce() == 2) {
            dialogUpdate_iv_cancel.setVisibility(View.GONE);
        }
        dialogUpdate_bt_submit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(updateBean.getDownurl())) {
                ToastUtils.Companion.showMessage(activity, "下载地址为空");
                return;
            }
            String downurl = updateBean.getDownurl();
            // Only the last four characters are checked for ".apk", so a URL ending in "x.apk" is
            // downloaded and one ending in "x.apk?a=1" is opened in a browser instead.
            if (!downurl.substring(downurl.length() - 4).contains(".apk")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downurl));
                if (intent.resolveActivity(activity.getPackageManager()) != null)//可以接收
                {
                    intent.resolveActivity(activity.getPackageManager());
                    activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                }
                return;
            }
            // From here the first layout and the cancel icon are hidden and the progress layout
            // shows, so the user only sees download progress.
            isDownload = true;
            dialogUpdate_layout_first.setVisibility(View.GONE);
            dialogUpdate_layout_second.setVisibility(View.VISIBLE);
            dialogUpdate_iv_cancel.setVisibility(View.GONE);
            this.setFocusable(false);
            this.setBackgroundDrawable(null);
            new Thread(() -> {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                    Request request = new Request.Builder().url(updateBean.getDownurl()).get().build();
                    Response response = okHttpClient.newCall(request).execute();
                    // A non-2xx status becomes an IOException so it reaches the same failure path
                    // as network errors.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    ResponseBody body = response.body();
                    InputStream inputStream = body.byteStream();
                    long contentLength = body.contentLength();
                    // The target path comes from QUtils.getApkPath, and any old file there is
                    // deleted before writing.
                    File file = new File(QUtils.Companion.getApkPath(activity));
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int read = -1;
                    int downloaded = 0;
                    // The body is copied in 1024-byte chunks, and downloaded counts the bytes
                    // written so far.
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                        downloaded += read;
                        // The fraction is the bytes so far over the body length; 512 of 2048 bytes
                        // gives 0.25, which becomes 25 on the bar.
                        final float progress = downloaded * 1.0f / contentLength;
                        // Views may only be touched on the UI thread, so each progress value is
                        // posted there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setCurrent((int) (progress * 100));
                            }
                        });
                    }
                    outputStream.flush();
                    inputStream.close();
                    outputStream.close();
                    System.out.println("下载完成*******************************************************");
                    // On success nothing is dismissed here; the handler registered under "main"
                    // receives 1012 and acts on the finished file.
                    QUtils.handlers.get("main").sendEmptyMessage(1012);
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //下载失败
                            if (updateBean.getForce() == 2) {
                                // With force 2 the dialog stays open, and the "main" handler gets
                                // 1013 to deal with the failure.
                                QUtils.handlers.get("main").sendEmptyMessage(1013);
                                return;
                            }
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        dismiss();
                    });
                }
            }).start();
        });
        dialogUpdate_iv_cancel.setOnClickListener(v -> {
            // With force 1 the cancel icon stays visible but does nothing.
            if (updateBean.getForce() == 1) {
                return;
            }
            dismiss();

        });


        this.setContentView(view);
        this.setOnDismissListener(onDismissListener);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Unless force is 1, tapping anywhere on the root view dismisses the popup.
        if (updateBean.getForce() != 1) {
            this.setFocusable(true);
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.view.setOnClickListener(v -> dismiss());
        }
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.sign_pop_anim);
        if (activity != null) {
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Finds the decor view two parents above the popup's content and checks whether its key
     * dispatcher is tracking a back-key press. It returns false when the content is missing or not
     * yet attached. A tracked press is reset before true is returned, so a second call for the
     * same press gives false.
     */
    public static boolean isKeyDown(PopupWindow window) {

        View popupView = window.getContentView();
        if (popupView == null) {
            return false;
        }
        View rootView = (View) popupView.getParent();
        if (rootView == null) {
            return false;
        }
        View decorView = (View) rootView.getParent();
        KeyEvent.DispatcherState state = decorView.getKeyDispatcherState();
        boolean tracking = state.isTracking(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (tracking) {
            state.reset();
        }
        return tracking;
    }

    public boolean isDownloading() {
        return isDownload;
    }

    /**
     * Set in the constructor and updated only inside runOnUiThread callbacks from the download
     * thread, with values from 0 to 100.
     */
    QRocketProgressBar progressBar;

}
