/*
 * Models one stored item: its owner, its own id and pItemId, the add and modification dates,
 * title, content, status, priority, and whether it has a cron schedule. Apart from plain
 * accessors, the only logic is a static lookup that reads a title from the item table through the
 * shared database held in AcApp.
 */
package top.talnevo.dokeep;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable, so every non-transient field, including the two dates, must itself be
 * serializable for an Item to be written out.
 */
public class Item implements Serializable {

    private  String userId;
    private  int itemId ;
    private  int pItemId ;
    /**
     * The getters and setters pass these Date objects by reference, so changing a returned Date
     * changes this item as well.
     */
    private Date modDate;
    private Date addDate;
    private String title;
    private String content;
    private String status;
    private String priority;
    private boolean hasCron;

    /**
     * Binds the id as a string parameter and limits the search to rows whose userid is 'owner';
     * for example, id 5 runs the query with itemId = '5'. Only the first matching row is read, and
     * with no match the result is the empty string. The cursor is closed before returning.
     */
    public static String getTitleById(long id) {
        //根据id查询对应的Title。
        Cursor rs = AcApp.db.rawQuery("select title from item where userid='owner' and itemId = ?", new String[] {String.valueOf(id)});
        String titleStr = "";
        if (rs.moveToNext()) {
            titleStr = rs.getString(0);
        }
        rs.close();
        return titleStr;
    }


    public Date getAddDate() {
        return addDate;
    }

    public String getContent() {
        return content;
    }

    public int getItemId() {
        return itemId;
    }

    public Date getModDate() {
        return modDate;
    }

    public String getPriority() {
        return priority;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public int getpItemId() {
        return pItemId;
    }

    public boolean isHasCron() {
        return hasCron;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasCron(boolean hasCron) {
        this.hasCron = hasCron;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setModDate(Date modDate) {
        this.modDate = modDate;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setpItemId(int pItemId) {
        this.pItemId = pItemId;
    }
}
