package top.talnevo.dokeep.util;

/**
 * Names of the screens MainActivity opens by number.
 */
public class YcClzUtil {
    private static final String PKG = "top.talnevo.dokeep.";

    /**
     * 1 report (Merge2PdfActivity), 2 filter (FilterActivity), 3 item tags (ItemTagActivity),
     * 4 password (SetPassActivity); null for any other number.
     */
    public static String getClz(int i) {
        switch (i) {
            case 1:
                return PKG + "Merge2PdfActivity";
            case 2:
                return PKG + "FilterActivity";
            case 3:
                return PKG + "ItemTagActivity";
            case 4:
                return PKG + "SetPassActivity";
            default:
                return null;
        }
    }
}
