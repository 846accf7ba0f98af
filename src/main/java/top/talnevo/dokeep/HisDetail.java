/*
 * Holds one history record of a change as five strings: when the change happened, its cause, the
 * title, the content size and the content itself. There is no validation or conversion, so
 * whatever the constructor or a setter receives, nulls included, is stored and returned as is.
 */
package top.talnevo.dokeep;

class HisDetail {
    private String chgTime;
    private String chgCause;
    private String title;
    /**
     * Kept as text rather than a number, so callers must format it when storing and parse it if
     * they need the value.
     */
    private String sizeOfContent;
    private String content;

    //构造器

    public HisDetail (String chgTime, String chgCause, String title, String sizeOfContent, String content) {
        this.chgTime = chgTime;
        this.chgCause = chgCause;
        this.title = title;
        this.sizeOfContent = sizeOfContent;
        this.content = content;
    }

    //定义get/set方法
    public String getChgCause() {
        return chgCause;
    }

    public void setChgCause(String chgCause) {
        this.chgCause = chgCause;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSizeOfContent() {
        return sizeOfContent;
    }

    public void setSizeOfContent(String sizeOfContent) {
        this.sizeOfContent = sizeOfContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChgTime() {
        return chgTime;
    }

    public void setChgTime(String chgTime) {
        this.chgTime = chgTime;
    }
}
