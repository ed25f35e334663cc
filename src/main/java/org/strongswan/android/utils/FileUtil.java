package org.strongswan.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileUtil {
    private static FileUtil mFileInstance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static FileUtil getInStance() {
        if (mFileInstance == null) {
            synchronized(FileUtil.class) {
                mFileInstance = new FileUtil();
            }
        }

        return mFileInstance;
    }

    /**
     * Copies the bundled ssl_root_ca.crt asset into a folder under the public external storage
     * root. IO errors are only logged.
     */
    public void putCAFileToSDCard(Context ctx) {
        try {
            InputStream is = ctx.getAssets().open("ssl_root_ca.crt");
            // Reads up to 10240 bytes; only the bytes read are passed to save.
            byte[] fileBytes = new byte[1024 * 10];
            int count = 0, len;
            while ((len = is.read(fileBytes, count, fileBytes.length - count)) > 0) {
                count += len;
            }
            is.close();


            String path = Environment.getExternalStoragePublicDirectory("").getAbsolutePath()+"/Kuai500/";
            Log.d("putCAFileToSDCard", path);
            save(Arrays.copyOf(fileBytes, count), path, "Kuai500.crt");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing file is deleted and written anew, so the folder holds the bundled certificate and
     * not a file another app put there. If the folder cannot be created, or an existing file cannot
     * be deleted, nothing is written.
     */
    private void save(byte[] data, String path, String fileName) {
        try {
            File fPath = new File(path);
            if (!fPath.exists()) {
                boolean isCreate = fPath.mkdirs();
                Log.d("putCAFileToSDCard", isCreate + "是否创建成功");
                if (isCreate) {
                    File f = new File(fPath, fileName);
                    FileOutputStream fos = new FileOutputStream(f);
                    fos.write(data);
                    fos.flush();
                    fos.close();
                }

            } else {
                File f = new File(fPath, fileName);
                if (!f.exists() || f.delete()) {
                    FileOutputStream fos = new FileOutputStream(f);
                    fos.write(data);
                    fos.flush();
                    fos.close();
                } else {
                    Log.d("putCAFileToSDCard", "文件已经存在");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
