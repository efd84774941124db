/*
 * Packs the files and subfolders of one directory into a zip archive, and extracts an archive into
 * a target directory. Zipping walks the source tree, with zipDir recursing into each subfolder. It
 * writes one trailing-slash entry per folder and prefixes file entries with their folder path, so
 * the source folder itself is not an entry. Extraction turns backslashes in entry names into
 * slashes with fixPath, skips names that isInsideDir places outside the target, creates missing
 * parents, writes each file and runs chmod 755 on what it creates.
 */
package com.pelrimex.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	/**
	 * Chunk size for copying file data into and out of archives.
	 */
	private static final int BUFF_SIZE = 2048; // 缓冲区大小

	/**
	 * 压缩文件夹里的文件
	 * 
	 * @param zipFileName
	 *            输出的压缩文件名
	 * @param srcDir
	 *            源文件夹路径
	 * @return 总是返回 true
	 */
	public static boolean zipFiles(String zipFileName, String srcDir) {
		ZipOutputStream zo = null;
		try {
			File srcFile = new File(srcDir);
			File[] files = srcFile.listFiles();

			File zip = new File(zipFileName);
			if (!zip.exists()) {
				zip.createNewFile();
			}

			// Opening with FileOutputStream truncates an existing archive, so it is rewritten from
			// scratch.
			FileOutputStream out = new FileOutputStream(zip);
			zo = new ZipOutputStream(out);

			// 取文件夹的文件
			byte[] buffer = new byte[BUFF_SIZE];
			for (File file : files) {
				if (!file.isDirectory()) {
					// Top-level files are stored under their bare names, with no folder prefix.
					ZipEntry entry = new ZipEntry(file.getName());
					zo.putNextEntry(entry);
					FileInputStream in = new FileInputStream(file);
					try {
						int bytes = 0;
						while ((bytes = in.read(buffer)) > 0) {
							zo.write(buffer, 0, bytes);
						}
					} finally {
						in.close();
					}
					zo.flush();
				}else{
					// A folder "img" becomes entry "img/", and its file "a.png" becomes
					// "img/a.png".
					zipDir(file.getAbsolutePath(), zo, file.getName()+"/");					
				}
			}

			zo.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zo != null) {
				try {
					zo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 压缩文件夹
	 * 
	 * @param dirPath
	 * @param zo
	 * @param prefix
	 *            父文件夹路径
	 * @throws IOException
	 */
	private static void zipDir(String dirPath, ZipOutputStream zo, String prefix)
			throws IOException {
		File dir = new File(dirPath);
		// A name ending in "/" marks a directory entry in the zip format, so empty folders are
		// kept in the archive.
		ZipEntry en = new ZipEntry(prefix);
		zo.putNextEntry(en);

		// 递归取文件夹的文件
		File[] list = dir.listFiles();
		if (list != null) {
			for (File f : list) {
				if (!f.isDirectory()) {
					ZipEntry entry = new ZipEntry(prefix + f.getName());
					zo.putNextEntry(entry);
					FileInputStream in = new FileInputStream(f);
					try {
						byte[] buffer = new byte[BUFF_SIZE];
						int bytes = 0;
						while ((bytes = in.read(buffer)) > 0) {
							zo.write(buffer, 0, bytes);
						}
					} finally {
						in.close();
					}

					zo.flush();
				} else {
					// Each level extends the prefix, so nested folders yield entries such as
					// "img/thumbs/b.png".
					zipDir(f.getPath(), zo, prefix + f.getName() + "/");
				}

			}
		}
	}

	/**
	 * Entries are handled in archive order. An error while creating or writing one stops
	 * extraction and is rethrown after the archive is closed, leaving files already written in
	 * place.
	 */
	public static void unZipFile(File file, String destPath)
			throws ZipException, Exception {
		ZipFile zf = null;
		try {
			File destDir = new File(destPath);
			if (!destDir.exists()) { // 创建目录
				destDir.mkdirs();
			}
			zf = new ZipFile(file);

			byte[] buffer = new byte[BUFF_SIZE];
			// 取压缩文件中的各个文件
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				InputStream is = zf.getInputStream(entry);

				// Backslashes become "/" before the containment check, so the check and the output
				// path see the same name.
				String entryName = fixPath(entry.getName());
				// Entries whose resolved path leaves destDir, such as "../x", are skipped and
				// nothing is written for them.
				if (!isInsideDir(destDir, entryName)) {
					is.close();
					continue;
				}
				// Adds a separator only when destPath lacks one, so "/sdcard/out" plus "a/b.txt"
				// gives "/sdcard/out/a/b.txt".
				String targetPath = destPath
						+ (destPath.endsWith(File.separator) ? "" : File.separator)
						+ entryName;
				// 解析指定压缩文件的各个子文件
				File targetZipFile = new File(targetPath).getAbsoluteFile();
				try {
					// 目录
					if (targetZipFile.isDirectory()) {
						Runtime
								.getRuntime()
								.exec(
										"chmod 755 "
												+ targetZipFile
														.getAbsoluteFile());
						continue;
					}

					if (!targetZipFile.exists()) {
						try {
							File parent = targetZipFile.getParentFile();
							// When parents are created, chmod 755 runs on every ancestor up to the
							// filesystem root, not only on the new folders.
							if (!parent.exists()) {
								parent.mkdirs();

								while (parent != null) {
									Runtime.getRuntime().exec(
											"chmod 755 "
													+ parent.getAbsoluteFile());
									parent = parent.getParentFile();
								}
							}
							// A name ending in the separator denotes a directory entry, which is
							// created as a folder instead of a file.
							if (targetPath.endsWith(File.separator)
									|| targetZipFile.isDirectory()) {
								targetZipFile.mkdir();
								Runtime
										.getRuntime()
										.exec(
												"chmod 755 "
														+ targetZipFile
																.getAbsoluteFile());

								continue;
							} else {
								targetZipFile.createNewFile();
							}

						} catch (Exception e1) {
							e1.printStackTrace();
							String message = "Creating File Error:"
									+ targetZipFile.getAbsolutePath()
									+ e1.getMessage();
							throw new Exception(message, e1);
						}

					}
					// 将文件的数据写出
					OutputStream fos = new FileOutputStream(
							targetZipFile, false);
					try {
						int readLen = 0;
						while ((readLen = is.read(buffer)) > 0) {
							fos.write(buffer, 0, readLen);
						}
						is.close();
					} finally {
						fos.close();
					}
				} catch (Exception ex) {
					// 出错时停止解压并抛出异常
					throw ex;
				} finally {
					is.close();
					// 为文件赋予读写权限
					if (targetZipFile != null) {

						// Runs after every entry that passes the containment check, including
						// those ended by continue, so written files also get mode 755.
						Runtime.getRuntime().exec(
								"chmod 755 " + targetZipFile.getAbsoluteFile());
					}

				}

			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve "..". With dir "/data/out", the name "../x" resolves
	 * to "/data/x", which fails the "/data/out/" prefix test, so the result is false.
	 */
	private static boolean isInsideDir(File dir, String name)
			throws IOException {
		String base = dir.getCanonicalPath();
		String target = new File(dir, name).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/output" from matching base
		// "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Replaces one backslash per recursive call until none remain, so "a\b\c" becomes "a/b\c" and
	 * then "a/b/c".
	 */
	private static String fixPath(String path) {
		int x = path.indexOf("\\");
		if (x != -1) {
			String p1 = path.substring(0, x);
			String p2 = "/" + path.substring(x + 1);
			return fixPath(p1 + p2);
		} else {
			return path;
		}
	}

}
