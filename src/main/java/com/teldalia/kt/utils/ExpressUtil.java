/*
 * Keeps a folder of image files unpacked from the bundled face.zip asset, and decodes those images
 * with downscaling. The constructor runs initFaceData, which creates the image folder. Only when
 * the zip folder does not yet exist does it also copy the asset there and pass it to
 * ZIP.UnZipFolder with the mobile and tracker folders. getExpressFilePaths lists the unpacked
 * files and repeats the copy and unpack once if none are found. unzipExpressData clears
 * Utils.EXPRESS_PATH and unpacks a named archive from the zip folder instead.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ExpressUtil{

    /**
     * Name of the bundled asset, reused as the file name under Utils.ZIP_PATH.
     */
    private String zipFileName = "face.zip";
    private Context context;
    public ExpressUtil(Context _context) {

        this.context = _context;
        initFaceData();
    }

    /*
     * 收集目录下的文件路径（不含子目录）
     */
    private void collectFilePaths(File dir, ArrayList<String> results) {

        // listFiles returns null for a missing or non-directory path, which leaves results
        // unchanged; matches are appended and never cleared.
        File[] allFiles = dir.listFiles();
			if (allFiles != null) {
				for (int i = 0; i < allFiles.length; i++) {
					if (!allFiles[i].isDirectory()) {
						results.add(allFiles[i].getAbsolutePath());
					}
				}
			}
    }

    public static void assetsDataToSD(Context context, String InFileName, String OutFileName) throws IOException {

    	OutputStream mOutput = new FileOutputStream(OutFileName); 
        try {
            InputStream mInput = context.getAssets().open(InFileName);
            try {
                int bytesRead = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; the nested finally blocks
                // close both streams even when copying fails.
                while ((bytesRead = mInput.read(buffer)) > 0) {
                    mOutput.write(buffer, 0, bytesRead);
                }
                mOutput.flush();
            } finally {
                mInput.close();
            }
        } finally {
            mOutput.close();
        }
    }
    
    /**
     * 按需缩放解码图片
     * @param 图片路径
     */
    public static Bitmap getFaceImage(String imagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 此项可以确保在创建Bitmap时返回空而不会返回图片占用了内存
        BitmapFactory.decodeFile(imagePath, opts);
        int scale = 1;
        if (opts.outHeight > 2048 || opts.outWidth > 2048) {// 根据2048的上限计算出缩放比例
            // The longer side sets the sample size: 5000 x 3000 gives 5000 / 2048 + 1 = 3.
            scale = opts.outHeight > opts.outWidth ? opts.outHeight / 2048 + 1 : opts.outWidth / 2048 + 1;
        }
        
        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inSampleSize = scale;// 设置缩放比比例
        opts2.inJustDecodeBounds = false;// 解码出完整图片
        opts2.inPreferredConfig = Bitmap.Config.RGB_565;// 建议使用此种模式，比ARGB_8888要节省大量内存
        opts2.inInputShareable = true;// 当系统内存不足时可以回收
        FileInputStream is = null;
        Bitmap bm = null;
        try {
            is = new FileInputStream(imagePath);//目标路径
            FileDescriptor fd = is.getFD();//获取目标图片文件
            while (true) {
                // 开始真正的压缩
                try {
                    bm = BitmapFactory.decodeFileDescriptor(fd, null, opts2);
                    break;
                } catch (OutOfMemoryError e) {
                    // Each OutOfMemoryError doubles the sample size and retries; any other error
                    // returns null.
                    opts2.inSampleSize *= 2;// OOM如果再次出现就将比例再放大2倍
                }
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bm;
        
    }

    /*
     * 初始化图片数据
     */

    public void initFaceData() {

        File dirZip = new File(Utils.ZIP_PATH);
        File dirImg = new File(Utils.EXPRESS_MOBILE_PATH);
        if (!dirImg.exists()) {
            dirImg.mkdirs();
        }
        // Unpacking happens only on a run that finds no zip folder; an emptied image folder is
        // refilled by getExpressFilePaths instead.
        if (!dirZip.exists()) {
            dirZip.mkdirs();
            try {
                assetsDataToSD(context, zipFileName, Utils.ZIP_PATH + zipFileName);
               
                ZIP.UnZipFolder(Utils.ZIP_PATH + zipFileName, Utils.EXPRESS_MOBILE_PATH, Utils.EXPRESS_TRACKER_PATH);

            } catch (IOException e) {
                // Errors are only printed, so construction never fails because of them.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The parameter shadows the field; the archive path is Utils.ZIP_PATH plus this name plus
     * .zip.
     */
    public void unzipExpressData(String zipFileName) {
    	try {
	    	File dirImg = new File(Utils.EXPRESS_PATH);
	    	if(dirImg.exists()){
	    		FileUtils.recursionDeleteFile(dirImg);
	    	}
			 if (!dirImg.exists()) {
				 dirImg.mkdirs();
			 }
			 ZIP.UnZipFolder(Utils.ZIP_PATH + zipFileName + ".zip", Utils.EXPRESS_MOBILE_PATH, Utils.EXPRESS_TRACKER_PATH);
    	} catch (Exception e) {
			e.printStackTrace();
    	}
    }

    public ArrayList<String> getExpressFilePaths() {

        ArrayList<String> expressFilePathList = new ArrayList<String>();

        File file = new File(Utils.EXPRESS_MOBILE_PATH);
        collectFilePaths(file, expressFilePathList);

        // The fallback repeats the asset copy, overwriting the archive in the zip folder, then
        // lists again; the list stays empty if that fails.
        if (expressFilePathList.size() == 0) {
            try {
                assetsDataToSD(context, zipFileName, Utils.ZIP_PATH + zipFileName);
                ZIP.UnZipFolder(Utils.ZIP_PATH + zipFileName, Utils.EXPRESS_MOBILE_PATH, Utils.EXPRESS_TRACKER_PATH);
                file = new File(Utils.EXPRESS_MOBILE_PATH);
                collectFilePaths(file, expressFilePathList);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return expressFilePathList;
    }
}
