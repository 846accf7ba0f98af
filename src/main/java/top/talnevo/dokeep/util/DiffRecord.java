/*
 * Holds incCnt and decCnt, set by the constructor, and a diff string that starts null.
 */
package top.talnevo.dokeep.util;

public class DiffRecord {
    public DiffRecord(int incCnt, int decCnt) {
        this.incCnt = incCnt;
        this.decCnt = decCnt;
    }

    /*
     * 增加段数
     */
    public int incCnt;

    /*
     * 减少段数
     */
    public int decCnt;
    public String diff;
}
