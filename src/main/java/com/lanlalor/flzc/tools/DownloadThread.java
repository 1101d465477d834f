/*
 * Runs the HTTP download off the UI thread, streaming the response into saveDir/updata.apk in
 * 1024-byte chunks. After every read it stores a percentage in updater.progress and posts message
 * 1. End of stream posts 2, and unmounted external storage or an I/O failure posts 3. The loop
 * also ends once updater.cancelled is set.
 */
package com.lanlalor.flzc.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread {
    final AppUpdater updater;
    
    DownloadThread(AppUpdater updater) { this.updater = updater; } 

    @Override
    public void run() {
        try {
            // 判断SD卡是否存在，并且是否具有读写权限
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                URL url = new URL(com.teltetra.common.utils.NetWorkUtils.localUrl(updater.url));
                // 创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Asking for uncompressed content keeps the reported content length equal to the
                // bytes read, which the percentage depends on.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                // 获取文件大小
                int length = conn.getContentLength();
                // 创建输入流
                InputStream is = conn.getInputStream();

                File file = new File(updater.saveDir);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    // mkdir creates only the last directory of saveDir.
                    file.mkdir();
                } 
                File apkFile = new File(updater.saveDir, "updata.apk");
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                do {
                    int numRead = is.read(buf);
                    // Percentage example: with a length of 2048, the first 1024-byte read gives
                    // count 1024 and progress (1024/2048)*100 = 50.
                    count += numRead;
                    // 计算进度条位置
                    updater.progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    updater.handler.sendEmptyMessage(1);
                    // read returns -1 at end of stream, which posts the completion message and
                    // leaves the loop before writing.
                    if (numRead <= 0) { 
                        // 下载完成
                        updater.handler.sendEmptyMessage(2);
                        break;
                    }

                    // 写入文件
                    fos.write(buf, 0, numRead);
                } while (!updater.cancelled);// 点击取消就停止下载.
                fos.close();
                is.close();
            } else {
                updater.handler.sendEmptyMessage(3);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            updater.handler.sendEmptyMessage(3);
        } catch (IOException e) {
            e.printStackTrace();
            updater.handler.sendEmptyMessage(3);
        }
    }
}
