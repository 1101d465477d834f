/*
 * Handles the update popup's cancel button: dismisses the popup, raises the updater's cancelled
 * flag so the download loop stops after its current chunk, and deletes the partly written APK.
 */
package com.lanlalor.flzc.tools;

import android.util.Log;
import android.view.View;

import com.lanlalor.flzc.R;

import java.io.File;

class CancelClickListener implements View.OnClickListener {
    final AppUpdater updater;

    CancelClickListener(AppUpdater updater) { this.updater = updater; }
	@Override
	public void onClick(View v) {
		// Only the view with id cancel_btn acts; other ids are ignored.
		switch (v.getId()) {
        
        case R.id.cancel_btn:
            updater.popup.dismiss();
            updater.cancelled = true;
            File file = new File(updater.saveDir, "updata.apk");

            Log.e("====================", file.getAbsolutePath());
            if (file.exists()) {
                // 取消下载的, 删除未下载完毕的文件
                file.delete();
            }
            break;
        default:
            break;
        }
	}
}
