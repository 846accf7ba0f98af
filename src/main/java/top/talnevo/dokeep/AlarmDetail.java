/*
 * Plain holder for one reminder row: title, cron expression, next trigger time, user id and item
 * id, built by AlarmItemAdapter from its query.
 */
package top.talnevo.dokeep;

public class AlarmDetail {
    private String title;

    private String cronExpr;

    /**
     * Already formatted as "yyyy-MM-dd HH:mm" text when built by AlarmItemAdapter, not epoch
     * milliseconds.
     */
    private String nextTime;

    private String userId;

    private Long itemId;

    public AlarmDetail(String title, String cronExpr, String nextTime
            , String userId, Long itemId) {
        this.title = title;
        this.cronExpr = cronExpr;
        this.nextTime = nextTime;
        this.userId = userId;
        this.itemId = itemId;
    }

    public String getCronExpr() {
        return cronExpr;
    }

    public Long getItemId() {
        return itemId;
    }

    public String getNextTime() {
        return nextTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setCronExpr(String cronExpr) {
        this.cronExpr = cronExpr;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
