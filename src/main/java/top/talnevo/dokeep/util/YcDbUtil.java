/*
 * Builds SQL text fragments that AND together LIKE conditions, one per space-separated search
 * word, after trimming the input and removing single quotes. The words are placed into the SQL
 * text itself.
 */
package top.talnevo.dokeep.util;

/**
 *  此类用于进行数据库的相关操作
 */
public class YcDbUtil {

    /**
     *  将搜索词拆分为 content 的 like 条件
     * @param srchWords
     * @return
     */
    public static String genCond(String srchWords){
        StringBuilder sb = new StringBuilder();
        String tmpWords = srchWords.trim().replace("'","");
        if (tmpWords.length()!=0) {
            // The split is on single spaces, so repeated spaces give empty words, and these become
            // like '%%'.
            String[] vals = tmpWords.split(" ");
            for(int i=0; i<vals.length;i++){
                sb.append("content like '%").append(vals[i]).append("%' and ");
            }
        }
        if(sb.length() > 1 ){
            // Dropping the last 4 characters removes the trailing "and ": "a b" gives " and
            // (content like '%a%' and content like '%b%' )". An empty input gives "".
            return " and (" + sb.toString().substring(0,sb.length()-4) + ")";
        }
        return sb.toString();
    }

    /**
     *  将搜索词拆分为指定字段的 like 条件
     * @param field
     * @param srchWords
     * @return
     */
    public static String genLike(String field, String srchWords){
        StringBuilder sb = new StringBuilder();
        String tmpWords = srchWords.trim().replace("'","");
        if (tmpWords.length()==0) {
            return sb.toString();
        }
        String[] vals = tmpWords.split(" ");
        for(int i=0; i<vals.length;i++){
            sb.append(field).append(" like '%").append(vals[i]).append("%' and ");
        }
        StringBuffer sbFld = new StringBuffer();
        sbFld.append(" (").append(sb.toString().substring(0,sb.toString().length()-4)).append(")");
        // sbFld always starts with " (", so any non-empty input gets the prefix;
        // genLike("title","x") gives " where  (title like '%x%' )".
        if(sbFld.toString().trim().length() > 0)
            sbFld.insert(0, " where ");
        return sbFld.toString();
    }
}
