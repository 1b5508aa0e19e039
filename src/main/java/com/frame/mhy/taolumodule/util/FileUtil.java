/*
 * Static file helpers that copy a stream, write or read a string, save a bitmap, deserialize an
 * object from app-private storage, and download a URL to a path. The synchronous methods report
 * failure through a false or null return and print the stack trace instead of throwing.
 * downloadFile is fire-and-forget: it returns at once, and its outcome is only logged on the main
 * thread.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.model.observable.GeneralObservable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 文件辅助类
 */
public class FileUtil {

	private static final String tag = FileUtil.class.getSimpleName();

	/**
	 * 将文件流保存到文件
	 *
	 * @param file        保存的文件
	 * @param inputStream 文件流
	 * @return ture-保存成功；false-保存失败
	 */
	public static boolean InputStreamToFile(File file, InputStream inputStream) {
		boolean result = false;
		// Null arguments return false before any output stream is opened, so an existing file is
		// left untouched.
		if (file == null || inputStream == null) {
			LogUtil.e(tag, "InputStreamToFile", "invalid argument");
			return result;
		}

		try (InputStream in = inputStream; FileOutputStream out = new FileOutputStream(file)) {
			// Copies in 2048-byte chunks until read returns -1. Both streams are closed either way;
			// on an exception false is returned.
			byte[] buff = new byte[2048];
			while (true) {
				int read = inputStream.read(buff);
				if (read == -1) {
					break;
				}
				out.write(buff, 0, read);
			}
			// The passed stream is closed here and again by try-with-resources on every exit, so
			// callers must not reuse it after this call.
			inputStream.close();
			out.flush();
			out.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 将字符串写入文件
	 *
	 * @param file 将要写入的文件
	 * @param str  需要写入文件的字符串
	 * @return ture-保存成功；false-保存失败
	 */
	public static boolean writeStringToFile(File file, String str) {
		boolean result = false;
		if (file == null || str == null) {
			LogUtil.e(tag, "writeStringToFile", "invalid argument");
			return result;
		}
		// FileWriter replaces any existing content and encodes with the platform default charset.
		try (FileWriter fw = new FileWriter(file)) {
			fw.write(str);
			fw.flush();
			fw.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 获取文件的内容
	 *
	 * @param file 文件
	 * @return 文件包含的字符串
	 */
	public static String readStringInFile(File file) {
		String result = null;
		if (file == null) {
			LogUtil.e(tag, "writeStringToFile", "file is null");
			return result;
		}

		StringBuffer strBuf = new StringBuffer();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String tempLine;
			// readLine strips line terminators, so lines are joined with nothing between them: a
			// file holding a, a newline, then b reads back as ab, and an empty file yields the
			// empty string.
			while ((tempLine = reader.readLine()) != null) {
				strBuf.append(tempLine);
			}
			reader.close();
			result = strBuf.toString();
		} catch (Exception e) {
			// null is returned on any read failure.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 下载文件(异步请求)
	 * @param url  url
	 * @param filePath  文件路径
	 */
	public static void downloadFile(String url, final String filePath){
		// The map step writes the response body to disk; an I/O failure is rethrown as a
		// RuntimeException so it reaches onError and is logged there instead of a file being
		// emitted.
		GeneralObservable.getResponseBody(url).map(new Func1<ResponseBody,File>(){

			@Override
			public File call(ResponseBody responseBody) {
				File file = new File(filePath);
				// Any file already at the path is removed first, so the download replaces it.
				if(file.exists()) file.delete();
				try (FileOutputStream fileOutputStream = new FileOutputStream(file);
					 InputStream is  = responseBody.byteStream()) {
					byte[] tempbytes = new byte[2048];
					int byteread = 0;
					while((byteread = is.read(tempbytes)) != -1) {
						fileOutputStream.write(tempbytes, 0, byteread);
					}

					fileOutputStream.flush();
					fileOutputStream.close();
					is.close();

				}catch (Exception e){
					throw new RuntimeException(e);
				}
				return file;
			}
		}).observeOn(AndroidSchedulers.mainThread()).
				subscribe(new Subscriber<File>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						LogUtil.e(tag,"download file failed , e -> "+e.getMessage());
					}

					@Override
					public void onNext(File file) {
						if (file == null){
							LogUtil.e(tag,"download file failed , file is null ");
						}else{
							LogUtil.i(tag,"download file success");
						}
					}
				});
	}

	/**
	 * 从文件内序列化对象
	 * @param context 上下文
	 * @param fileName 文件名字
	 * @return 文件内的对象
	 */
	public static Object unSerializableFromFile(Context context,String fileName){
		if(context == null)
			return null;

		// The existence check uses getFilesDir, the directory openFileInput reads from, so a
		// missing file returns null without opening a stream.
		File file = new File(context.getFilesDir(),fileName);
		if(!file.exists())
			return null;
		Object obj = null;
		try (InputStream in = context.openFileInput(fileName); ObjectInputStream ois = new ObjectInputStream(in)) {
			obj = ois.readObject();
			ois.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 保存bitmap到文件
	 * @param file 文件
	 * @param bm bitmap
	 * @param format CompressFormat
	 * @param quality quality
	 * @return 保存是否成功
	 */
	public static boolean saveBitmapToFile(File file,Bitmap bm, Bitmap.CompressFormat format, int quality) {
		boolean result = false;
		if(file == null || bm == null) {
			LogUtil.e(tag, "saveBitmapToFile", "invalid argument");
			return result;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// quality is passed straight to Bitmap.compress; a true result means only that no
			// exception was thrown while writing and closing.
			bm.compress(format, quality, fos);
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
