/*
 * Static helpers that create directories and files and copy an InputStream into a file, posting
 * percentage progress to a Handler as each chunk is written.
 */
package com.belvefen.bjce.phone.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpDownLoader {

	public static int state = 0;

	// 创建文件
	public static File createSDFile(String fileName) throws IOException {
		// An existing file is kept, and the FileOutputStream in inputSDApk then truncates it.
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	// 创建文件夹
	public static File createSDDir(String dirName) {
		File dir = new File(dirName);
		dir.mkdirs();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}


	// 将输入流中数据读出，将读取的数据存放到SD卡中
	public static File inputSDApk(String path, String fileName,
			InputStream input, Handler handler, int total) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			// The names are joined directly, so path must end with a separator.
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024 * 10];
			long readcount = 0;
			while (true) {
				int temp = input.read(buffer);
				if (temp == -1)
					break;
				output.write(buffer, 0, temp);
				readcount += temp;
				Message m = new Message();
				m.what = 4;
				// Computed in long arithmetic: with total 50,000 and 10,240 bytes read, arg1 is
				// 20; a message with what 4 is sent for every chunk.
				m.arg1 = (int) (100 * readcount / total);
				handler.sendMessage(m);
				output.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} finally{
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns the file, or null if creation, reading or writing failed.
		// The input stream is left open for the caller.
		return file;
	}
}
