/*
 * Opens, tests and creates files by path. Each path is either the name as given or the name under
 * the external storage root.
 */
package com.game.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.game.core.FileIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidFileIO implements FileIO {
	Context context;
	AssetManager assets;
	String externalRoot;

	public AndroidFileIO(Context context) {
		this.context = context;
		this.assets = context.getAssets();
		// The root ends with a separator, so a name such as saves/slot1.dat is appended as a
		// relative path.
		this.externalRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
	}

	

	@Override
	public InputStream openRead(String fileName, boolean external) throws FileNotFoundException {
		// Non-external names are used exactly as given, not resolved against the app's own
		// directories.
		String fullFilepath = (external) ? (externalRoot + fileName) : fileName; 
		return new FileInputStream(fullFilepath);
	}

	@Override
	public OutputStream openWrite(String fileName, boolean external) throws FileNotFoundException {
		String fullFilepath = (external) ? (externalRoot + fileName) : fileName; 
		return new FileOutputStream(fullFilepath);
	}

	@Override
	public boolean exists(String fileName, boolean external) {
		String fullFilepath = (external) ? (externalRoot + fileName) : fileName; 
		File f = new File(fullFilepath);
		// True only for an existing directory; a plain file at the path gives false.
		return (f.exists() && f.isDirectory());
	}

	@Override
	public boolean makeDirectory(String fileName, boolean external) {
		String fullFilepath = (external) ? (externalRoot + fileName) : fileName; 
		File f = new File(fullFilepath);
            // Creates only the last path component. Returns false when the path already exists
            // (file or directory) or when creation fails.
            if (!f.exists()) {
            	return f.mkdir();
            }
            else {
            	return false;
            }
	}
}
