package de.selrador;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.risingworld.api.utils.Utils;

class agbCRT {
	
	/**
	 * Overwrites the file and returns true only after write and flush succeed. On error it prints
	 * a message and returns false, and the stream is closed either way.
	 */
	static boolean writeData(byte[] data, String file) {
        File f = new File(file); // Constructor of File class expects a full path with filename, but it doesn't have to exist yet
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write(data);
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            System.err.println(f + " doesn't exist!");
        } catch (IOException e) {
            System.err.println("Problems writing data to " + f);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // not much we can do here
            }
        }
        return false;
    }
	
    /**
     * The separator is a backslash when the OS name contains "win" in any case, otherwise a slash.
     */
    static String getSpec() {
		String spec="/";
		if(Utils.SystemUtils.getOperatingSystem().toLowerCase().contains("win"))
			spec="\\";
		return spec;
    }
}
