package de.selrador;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import net.risingworld.api.utils.KeyInput;
import net.risingworld.api.utils.Utils;

public class tpCRT {

    /**
     * get KeyInput
     * 
     * @param keyInputValueAsString string KeyName
     * @return KeyValue or -255 bei not found
     */
    public static int getKeyInputValue(String keyInputValueAsString) {
        // -255 means no matching int key was found.
        int result = -255;
        try {
            // The name is upper-cased, so lookup ignores case. getField sees only public fields. A
            // null name throws here, and that is not caught.
            Field f = KeyInput.class.getField(keyInputValueAsString.toUpperCase());
            if (f.getType() == int.class) {
                result = f.getInt(null);
            }
        // should never get here. if we do, ignore, and return -255
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {
        }
        return result;
    }

    /**
     * get KeyInput
     * 
     * @param value KeyValue
     * @return Name of KeyInput
     */
    public static String getKeyInputValue(int value) {
        String result = "";
        // getDeclaredFields also returns non-public fields. Reading those throws
        // IllegalAccessException, and they are skipped. The first match is returned, and the order
        // is not fixed by reflection.
        for (Field field : KeyInput.class.getDeclaredFields()) {
            if (field.getType().toString().equals("int")) {
                try {
                    // The argument is ignored for static fields.
                    if (field.getInt(Integer.valueOf(value)) == value) {
                        result = field.getName();
                        return result;
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                }
            }
        }
        // An empty string means no int field held the value.
        return result;
    }

    /**
     * Write data to a file
     * 
     * @param data File data
     * @param myFile File localition
     * @return Success
     */
    static boolean writeData(byte[] data, String myFile) {
        // Any existing file is overwritten. FileNotFoundException also covers a directory path or
        // a file that cannot be created.
        File file = new File(myFile);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            System.err.println(file + " doesn't exist!");
        } catch (IOException e) {
            System.err.println("Problems writing data to " + file);
        } finally {
            // The finally block runs even after return true, so the stream is always closed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Detecting the underlying OS
     * 
     * @return divider /  or  \
     */
    static String getSpec() {
        // Any OS name containing "win", in any case, gets a backslash.
        if (Utils.SystemUtils.getOperatingSystem().toLowerCase().contains("win")) {
            return "\\";
        }
        return "/";
    }
}
