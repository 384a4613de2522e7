/*
 * Returns true only when the path names an existing regular file, not a directory.
 */
package javatool;

import java.io.File;

public class FileTool {
    public static boolean checkFile(String path) {
        return new File(path).isFile();
    }
}
