/*
 * Applies DownloadThread's messages on the handler's thread. Message 1 sets the progress bar from
 * updater.progress, 2 starts installation, and 3 closes the popup and shows a failure toast.
 */
package com.lanlalor.flzc.tools;

import android.os.Handler;
import android.os.Message;

import com.teltetra.common.utils.ToastUtils;

class UpdateHandler extends Handler {
    final AppUpdater updater;
    
    UpdateHandler(AppUpdater updater) { this.updater = updater; }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // 更新进度
        	updater.progressBar.setProgress(updater.progress);
            break;
        case 2:
            // 安装文件
        	updater.installApk();
            break;
        case 3:
            // 下载失败
            updater.popup.dismiss();
            ToastUtils.showTextToast(updater.context, "更新失败！");
            break;
        }
    }
}
