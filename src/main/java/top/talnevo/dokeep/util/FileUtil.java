/*
 * Returns the text after the last "/", so "/a/b.txt" gives "b.txt"; returns null without "/" or
 * ".".
 */
package top.talnevo.dokeep.util;

public class FileUtil {
	public static String getFileName(String path) {
		int begin = path.lastIndexOf("/");
		int end = path.lastIndexOf(".");
		if(begin != -1 && end != -1) {
			return path.substring(begin + 1);
		}
		return null;
	}
}
