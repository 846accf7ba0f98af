package top.talnevo.dokeep;

/**
 * A search word from the keyword table, offered by the search box's autocomplete.
 */
public class KeyWord {
    private String keyword;

    public KeyWord(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
