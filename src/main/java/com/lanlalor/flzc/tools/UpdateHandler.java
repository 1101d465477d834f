package com.lanlalor.flzc.tools;

import android.os.Handler;
import android.os.Message;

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
        }
    }
}
