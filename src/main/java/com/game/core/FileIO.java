/*
 * File access by name. With external true, the Android implementation places the name under
 * external storage.
 */
package com.game.core;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
	InputStream openRead(String file, boolean external) throws FileNotFoundException;
	OutputStream openWrite(String file, boolean external) throws FileNotFoundException; 
	/**
	 * The Android implementation returns true only for directories.
	 */
	boolean exists(String file, boolean external);
	boolean makeDirectory(String file, boolean external);
}
