/*
 * Static helpers for file and storage work on Android: appending and reading text files, recursive
 * delete, asset reads, importing asset lines into a database table, extension-based type checks,
 * resolving a content URI to a path, file copy and free-space checks. The methods are independent
 * except that delete dispatches to deleteFile or deleteDirectory, and deleteDirectory recurses
 * through both. Error handling differs per method: some log and return null, false or a default
 * value, while others let IOException reach the caller.
 */
package com.fennenex.android.lib.commons;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * Text类型的文件工具类
 * 
 * 封装了文件操作的一些常用方法
 */
public final class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * 保存文本文件
	 * 
	 * @param filename
	 *            文件名(包含路径)
	 * @param content
	 *            文件内容
	 * @throws IOException
	 */
	public static String saveContentToFile(String filename, String content)
			throws IOException {
		StringBuffer sb = new StringBuffer();
		String msg = null;

		FileWriter fw = null;

		File file = new File(filename);
		// Only the file itself is created here, not missing parent directories.
		if (!file.exists()) {
			file.createNewFile();
		}

		try {
			// Opened in append mode, so content goes after any existing text instead of replacing
			// it.
			fw = new FileWriter(file, true);

			fw.write(content);
			fw.flush();
			msg = sb.toString();
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		} finally {
			if (fw != null) {
				fw.close();
			}
		}

		// Returns an empty string when the write succeeds, because sb stays empty. When the write
		// throws, the exception is logged and msg stays null.
		return msg;
	}

	/**
	 * 读取文件数据
	 * 
	 * @param filename
	 *            文件名
	 * @return String
	 * @throws IOException
	 */
	public static String getFileContent(String filename) throws IOException {
		StringBuffer sb = new StringBuffer();
		FileInputStream fis;
		InputStreamReader isr;
		BufferedReader br = null;
		String msg = null;
		// The file is opened outside the try, so a missing file throws FileNotFoundException to
		// the caller instead of producing null.
		fis = new FileInputStream(filename);
		isr = new InputStreamReader(fis, "utf-8");
		try {
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators and none are added back, so a file holding
				// "a\nb" comes back as "ab".
				sb.append(line);
			}
			msg = sb.toString();
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		} finally {
			if (br != null) {
				br.close();
			}
		}

		return msg;
	}

	/**
	 * 删除文件或目录
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean delete(String fileName) {
		File file = new File(fileName);
		// A missing path returns false. An existing path is routed by type to deleteFile or
		// deleteDirectory.
		if (!file.exists()) {
			LOGGER.d(TAG, "删除文件失败：" + fileName + "文件不存在");
			return false;
		} else {
			if (file.isFile()) {
				return deleteFile(fileName);
			} else {
				return deleteDirectory(fileName);
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param fileName
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		// Returns false both when the path is not an existing regular file and when File.delete
		// fails.
		if (file.isFile() && file.exists()) {
			if (file.delete()) {
				LOGGER.d(TAG, "删除单个文件" + fileName + "成功！");
				return true;
			}
			LOGGER.d(TAG, "删除单个文件" + fileName + "失败！");
			return false;
		} else {
			LOGGER.d(TAG, "删除单个文件" + fileName + "失败！");
			return false;
		}
	}

	/**
	 * 删一个目录
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteDirectory(String dir) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			LOGGER.d(TAG, "删除目录失败" + dir + "目录不存在！");
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Deletion is depth-first, so children go before the directory that holds them, since
		// File.delete does not remove a non-empty directory. The first child that fails stops the
		// loop and leaves the remaining entries in place.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		if (!flag) {
			LOGGER.d(TAG, "删除目录失败");
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			LOGGER.d(TAG, "删除目录" + dir + "成功！");
			return true;
		} else {
			LOGGER.d(TAG, "删除目录" + dir + "失败！");
			return false;
		}
	}

	/**
	 * SaveContent
	 * 
	 * @param out
	 * @param content
	 * @throws Exception
	 */
	public static void save(OutputStream out, String content) throws Exception {

		// getBytes uses the platform default charset. The stream is closed here, so the caller
		// must not use it afterwards.
		out.write(content.getBytes());
		out.close();
	}

	/**
	 * 读取文件插入数据库
	 * @param context				上下文
	 * @param dbName				数据表名称
	 * @param dbColumn				数据库行字段
	 * @param fileName				外部数据文件名
	 * @param db					数据库
	 * @return 						0正常加载完毕
	 * @throws IOException
	 */
	public static int readFileinsertDB(Context context, String dbName, String dbColumn, String fileName, SQLiteDatabase db) throws IOException {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		// Reads from the app's bundled assets, not the file system. A missing asset throws
		// IOException before any row is inserted.
		inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), "utf-8");
		bufReader = new BufferedReader(inputReader);
		String line = null;
		try {
		while ((line = bufReader.readLine()) != null) {
			try {
				// Each trimmed line becomes one row, bound as the single value for dbColumn. An
				// insert that throws is skipped silently and the loop moves on to the next line.
				db.execSQL("insert into " + dbName + " (" + dbColumn + ") values(?)", new Object[] { line.trim() });
			} catch (Exception e) {
			}
		}
		} finally {
			bufReader.close();
		}
		// Returns 0 whenever the asset was read to the end, however many inserts failed.
		return 0;
	}
	
	/**
	 * 图像文件判定,简单实现,仅依赖文件后缀
	 * 
	 * @param filename
	 *            文件名字
	 * @return
	 */
	public static boolean isImage(String filename) {
		try {
			if (!StringUtils.isEmpty(filename)) {
				// Takes the text from the last dot and lowercases it, e.g. "Photo.JPG" gives
				// ".jpg". With no dot, lastIndexOf is -1 and substring throws; the catch turns
				// that into false.
				String ext = filename.substring(filename.lastIndexOf(".")).toLowerCase(); // 取得文件后缀名
				if (".gif".equals(ext) || ".jpg".equals(ext) || ".jpeg".equals(ext) || ".bmp".equals(ext)
						|| ".png".equals(ext)) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 获取生成文件类型
	 * 
	 * @param f
	 * @return
	 */
	public static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
				|| end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp")) {
			type = "image";
		} else {
			type = "*";
		}
		type += "/*";
		return type;
	}

	/**
	 * 根据URI获取文件路径
	 */
	@SuppressWarnings("deprecation")
	public static final String getRealPathFromURI(final Activity activity, final Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Looks up the media DATA column for the URI. managedQuery ties the cursor's lifecycle to
		// the activity, so the cursor is not closed here.
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
		String imagePath;
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imagePath = cursor.getString(column_index);
		}
		else {
			final String filePrefix = "file://";
			final String uriString = contentUri.toString();
			final int len = uriString.lastIndexOf(filePrefix) + filePrefix.length();
			imagePath = uriString.substring(len, uriString.length());
		}
		return imagePath;
	}
	
	/**
	 * Reads a whole asset as UTF-8, sizing the buffer from available() as onCreate does for the
	 * channel file.
	 */
	public static String getFromAssets(final Context context,final String filename) throws FileNotFoundException{
		String result = "";    
        try {      
        	InputStream in = context.getResources().getAssets().open(filename);
            try {
            //获取文件的字节数      
            int lenght = in.available();      
            //创建byte数组      
            byte[]  buffer = new byte[lenght];      
            //将文件中的数据读到byte数组中      
            in.read(buffer);                        
            result = EncodingUtils.getString(buffer, "UTF-8");
            } finally {
            	in.close();
            }
        }catch(FileNotFoundException e){
        	// A missing asset is rethrown to the caller. Other IOExceptions are only logged, and
        	// the empty result is returned.
        	throw e;
        } catch (IOException e) {
            LOGGER.e(TAG, "IOException", e);     
        }
        return result;
	}
	
	/**
	 * 复制文件
	 * 
	 * @param source 源文件
	 * @param target 目标文件
	 * @throws IOException 
	 */
	public static void copyFile(final File source, final File target) throws IOException {
		// The target is created if absent. FileOutputStream then truncates it, so any earlier
		// content is replaced rather than appended to.
		if(!target.exists()) {
			target.createNewFile();
		}
		FileInputStream in = new FileInputStream(source);
		BufferedInputStream inBuff = new BufferedInputStream(in);
		try {
			FileOutputStream out = new FileOutputStream(target);
			BufferedOutputStream outBuff = new BufferedOutputStream(out);
			try {
				// 缓冲数组
				byte[] buffer = new byte[1024 * 4];
				int len = 0;
				// Copies in 4 KB chunks. len is the count actually read, so the last partial chunk
				// writes only its valid bytes.
				while ((len = inBuff.read(buffer)) != -1) {
					outBuff.write(buffer, 0, len);
				}
				// 刷新此缓冲的输出流
				outBuff.flush();
			} finally {
				outBuff.close();
				out.close();
			}
		} finally {
			// 关闭流
			inBuff.close();
			in.close();
		}
	}
	
	/**
	 * 可用存储容量是否 <=10mb
	 */
	public static boolean isInnerStorageFull(String sdcardRoot) {
		try {
			long blockSize;// 获得sd卡中每个存储单元大小
			long availableBlocks;
			// A non-empty path that does not exist falls back to external storage, and so does a
			// null or empty path.
			if (!TextUtils.isEmpty(sdcardRoot)) {
				File root = new File(sdcardRoot);
				if (!root.exists()) {
					root = Environment.getExternalStorageDirectory();
				}
				StatFs sf = new StatFs(root.getPath());
				blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();// 获得sd卡中总的存储单元数量
				availableBlocks = sf.getAvailableBlocks();// 获得sd卡中可供程序存储用的存储单元数量
				LOGGER.d(TAG, "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 + "KB");
				LOGGER.d(TAG, "可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 + "KB");
			} else {
				File path = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(path.getPath());
				blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();// 获得sd卡中总的存储单元数量
				availableBlocks = sf.getAvailableBlocks();// 获得sd卡中可供程序存储用的存储单元数量
				LOGGER.d(TAG, "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 + "KB");
				LOGGER.d(TAG, "可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 + "KB");
			}
			// Compares free space in KB with 10 * 1024 KB (10 MB). Example: 2560 free blocks of
			// 4096 bytes is 10240 KB, which still counts as full.
			return availableBlocks * blockSize / 1024 <= 10 * 1024 ? true : false;
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage());
			// Any failure, such as StatFs rejecting the path, is reported as full storage.
			return true;
		}
	}

	/**
	 * 获取路径所在存储的剩余容量.
	 * @param path 路径,为空或不存在时返回0.
	 * @return mb
	 */
	public static long getCapability(File path) {
		if (path != null && path.exists()) {
			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();// 获得sd卡中每个存储单元大小
			long blockCount = sf.getBlockCount();// 获得sd卡中总的存储单元数量
			long availableBlocks = sf.getAvailableBlocks();// 获得sd卡中可供程序存储用的存储单元数量
			LOGGER.d("" + path, "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + (blockSize * blockCount) / 1024 / 1024 + "MB");
			LOGGER.d("" + path, "可用的block数目：:" + availableBlocks + ",可用大小:" + (availableBlocks * blockSize) / 1024 / 1024 + "MB");
			// Whole megabytes, truncated: 1000 free blocks of 4096 bytes is 4,096,000 bytes, which
			// gives 4000 KB and then 3 MB.
			return (availableBlocks * blockSize) / 1024 / 1024;
		}
		// A null or missing path returns 0, the same value as a volume with under 1 MB free.
		return 0;
	}

}
