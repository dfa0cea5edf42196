package com.calvaria.sisa.com.util;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * MediaStore 에 등록된 파일을 ContentResolver 를 통해 삭제한다.
 */
public class MediaFile {
	private final ContentResolver contentResolver;
	private final File file;

	public MediaFile(ContentResolver contentResolver, File file) {
		this.contentResolver = contentResolver;
		this.file = file;
	}

	public void delete() throws IOException {
		// 미디어 DB 의 항목을 지우고, 파일이 남아 있으면 직접 삭제
		contentResolver.delete(MediaStore.Files.getContentUri("external"),
				MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
		if (file.exists() && !file.delete()) {
			throw new IOException("Could not delete " + file.getAbsolutePath());
		}
	}
}
