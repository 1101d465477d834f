/*
 * Downloads an APK into saveDir as "updata.apk" while a progress popup is shown, then opens the
 * system installer. showUpdatePopup stores the url, shows the popup and starts a DownloadThread.
 * That thread writes progress and posts messages to UpdateHandler, which calls installApk on
 * completion. CancelClickListener sets cancelled, which the thread checks after each chunk.
 */
package com.lanlalor.flzc.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlalor.flzc.R;
import com.lanlalor.flzc.buy.popup.UpdateProgressPopup;
import com.lanlalor.flzc.view.numberprogress.NumberProgressBar;

import java.io.File;

public class AppUpdater {
    Context context;
    UpdateProgressPopup popup;
    NumberProgressBar progressBar;
    String saveDir;
    String url;
    boolean cancelled = false;
    int progress;
    /**
     * Created with the object, so the handler runs its messages on the constructing thread's
     * Looper.
     */
    Handler handler = new UpdateHandler(this);

    public AppUpdater(Context context, String dir) {
        this.context = context;
        this.saveDir = dir;
    }

    public void showUpdatePopup(String url) {
        this.url = url; 
        // This view only anchors showAsDropDown and is never added to a layout.
        View anchorView = LayoutInflater.from(context).inflate(R.layout.updatepro_pop_layout, null);
        // 创建自己的pop
        popup = new UpdateProgressPopup(context, new CancelClickListener(this));
        progressBar = popup.getProgressBar();
        // 显示
        popup.showAsDropDown(anchorView);
        startDownload();
    }

    /**联网泵送下载数据*/
    private void startDownload() {
        // Cleared so that an earlier cancel does not stop the new download.
        cancelled = false;
        new DownloadThread(this).start();
    }

    final void installApk() {
        popup.dismiss();
        
        File file = new File(saveDir, "updata.apk");

        Log.e("====================", file.getAbsolutePath());
        // The installer opens only if the download left a file.
        if (file.exists()) {
            // 安装新版本的应用程序
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
