package com.garritix.student.shouchaobao.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapManager {
	private Bitmap defaultBmp;

	public BitmapManager() {
	}

	/**
	 * 构造已指定默认图片的BitmapManager
	 * @param def
	 */
	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}
	/**
	 * Null, "" or only spaces, tabs, CR and LF count as empty; other whitespace does not.
	 */
	public static boolean isEmpty(String input) {
        if (input == null || "".equals(input))
            return true;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
	/**
	 * 通过url的静态方法获取图片名字
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		if (isEmpty(path)) return "";
		// Example: "a/b/c.jpg" gives "c.jpg"; a path without a separator is returned whole, and
		// one ending in a separator gives "".
		return path.substring(path.lastIndexOf(File.separator) + 1);
	}
	/**
	 * 通过广播通知媒体库扫描文件，实时更新相册
	 * @param activityContext
	 * @param imgFileName
	 */
	private static void scanPhoto(Context activityContext, String imgFileName) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(imgFileName);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		activityContext.sendBroadcast(mediaScanIntent);
	}
	/**
	 * 下载指定url的图片
	 * @param context
	 * @param filepath
	 * @param url
	 * @param width
	 * @param height
	 * @param popupWindow
	 */
	public void downBitmapandsave(final Context context,final String filepath,final String url,final int width,final int height,final PopupWindow popupWindow){
		try {
			OkManager.getInstance().asyncDownLoadImgByUrl(url, new OkManager.BitmapCallback() {
				@Override
				public void onResponse(Bitmap bitmap) {
					// The popup is dismissed on every response, before scaling or saving.
					popupWindow.dismiss();
					// Scaling happens only when both sizes are positive; otherwise the bitmap
					// keeps its size.
					if(width>0&&height>0){
						bitmap=Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
					try {
						// A null bitmap means the address answered no image, so nothing is saved.
						if(bitmap != null && !getFileName(url).equals("")){
							// filepath is joined to the name directly, so it must end with a
							// separator.
							saveImageToSD(context, filepath+getFileName(url), bitmap, 100);
							Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(context, "图片下载失败", Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将图片以JPEG格式保存到指定的地址
	 * 
	 * @param context: 用于请求权限，不为空时保存后刷新相册
	 * @param filePath: 路径的地址，具体到某一个jpg文件(包括文件名本身)
	 * @param bitmap
	 * @param quality
	 */
	public static void saveImageToSD(Context context, String filePath,
			Bitmap bitmap, int quality) throws IOException {
		// A null bitmap writes nothing and throws nothing.
		if (bitmap != null) {
			String[] permissions={"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
			// A null context asks for no permission and only writes the file.
			int permission=context == null ? PackageManager.PERMISSION_GRANTED
					: context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
			if (permission!= PackageManager.PERMISSION_GRANTED){//动态获取权限
				// The cast requires context to be an Activity whenever the permission is not yet
				// granted. The request answers later, so this save fails and the next one may write.
				ActivityCompat.requestPermissions((Activity)context,permissions,1);
				throw new IOException("WRITE_EXTERNAL_STORAGE is not granted");
			}
			// filePath must contain a separator; without one, lastIndexOf gives -1 and substring
			// throws.
			File dir=new File(filePath.substring(0,filePath.lastIndexOf(File.separator)));
			if(!dir.exists()){
				dir.mkdirs();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(filePath));
			// JPEG quality runs from 0 to 100.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			if (context != null) {
				// The broadcast makes the gallery show the new file.
				scanPhoto(context, filePath);
			}
		}
	}
}
