package com.pelrimex.common.utils;

/**
 * 音频播放类。<br/><br/>
 * 该类暂未完成开发，如有需要请参考Android系统提供的MediaPlayer类。
 * 
 */
public class MediaUtils {

	/**
	 * 获取支持的文件列表。<br/><br/>
	 * 该方法已预留，开发中尚未完成，请参考Android系统提供的MediaPlayer类。
	 * @return 返回支持的文件列表。
	 */
	public static String[] getSupported() {
		//请使用MediaPlayer.create(Context context, Uri uri)
		//请使用MediaPlayer.setDataSource(String path)
		return null;
	}

	/**
	 * 静态方法，播放音乐文件。<br/><br/>
	 * 该方法已预留，开发中尚未完成，请参考Android系统提供的MediaPlayer类。 
	 * @param fileName 指定要播放的文件名。
	 */
	public static void playMediaFile(String fileName) {
		//请使用MediaPlayer.setDataSource(String path)
		//请使用MediaPlayer.start()
	}

	/**
	 * 静态方法，恢复播放。<br/><br/>
	 * 该方法已预留，开发中尚未完成，请参考Android系统提供的MediaPlayer类。 
	 */
	public static void resumePlaying() {
		//请使用MediaPlayer.start()
	}

	/**
	 * 静态方法，暂停播放。<br/><br/>
	 * 该方法已预留，开发中尚未完成，请参考Android系统提供的MediaPlayer类。 
	 */
	public static void pausePlaying() {
		//请使用MediaPlayer.pause()
	}

	/**
	 * 静态方法，停止播放。<br/><br/>
	 * 该方法已预留，开发中尚未完成，请参考Android系统提供的MediaPlayer类。 
	 */
	public static void stopPlaying() {
		//请使用MediaPlayer.stop()
	}
}
