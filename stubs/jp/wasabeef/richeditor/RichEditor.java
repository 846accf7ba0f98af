// A small replacement of the richeditor-android RichEditor, written for this project, with the members its callers use.
package jp.wasabeef.richeditor;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * A WebView whose page is one contenteditable body. The HTML is also kept in a Java field: the
 * set/insert calls change the field and run the page's script, and the page reports the user's
 * edits back through the "RE" JavascriptInterface, so getHtml works even where no script runs.
 */
public class RichEditor extends WebView {
    public interface AfterInitialLoadListener { void onAfterInitialLoad(boolean isReady); }
    public interface OnTextChangeListener { void onTextChange(String text); }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
            + "<meta name='viewport' content='width=device-width,user-scalable=no'>"
            + "<style>body{margin:0;padding:3px;min-height:95vh;outline:0;word-wrap:break-word}img{max-width:100%}</style>"
            + "</head><body id='ed' contenteditable='true'></body><script>"
            + "var ed=document.getElementById('ed'),kept='';"
            + "function chg(){if(ed.innerHTML!=kept){kept=ed.innerHTML;RE.changed(kept);}}"
            + "ed.addEventListener('input',chg);"
            + "ed.addEventListener('click',function(e){var t=e.target;if(t.type=='checkbox'){"
            + "if(t.checked)t.setAttribute('checked','checked');else t.removeAttribute('checked');chg();}});"
            + "function setHtml(h){ed.innerHTML=h;kept=ed.innerHTML;}"
            + "function cmd(c,v){ed.focus();document.execCommand(c,false,v);chg();}"
            + "</script></html>";

    private final Handler main = new Handler(Looper.getMainLooper());
    private String html = "";
    private int fontSize;
    private boolean ready;
    private AfterInitialLoadListener loadListener;
    private OnTextChangeListener textListener;

    public RichEditor(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        // Edits come back through this JavascriptInterface named RE in this stub, while
        // richeditor-android loads its page from an asset file and reports changes through a
        // callback URL caught in shouldOverrideUrlLoading.
        addJavascriptInterface(new Bridge(), "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (ready) return;
                ready = true;
                js("setHtml(" + JSONObject.quote(html) + ")");
                if (fontSize > 0) setEditorFontSize(fontSize);
                if (loadListener != null) loadListener.onAfterInitialLoad(true);
            }
        });
        loadDataWithBaseURL("file:///", PAGE, "text/html", "utf-8", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void changed(final String h) {
            main.post(() -> update(h));
        }
    }

    private void js(String script) {
        // Scripts sent before the page has loaded are dropped here, except the HTML and font size
        // that onPageFinished reapplies. richeditor-android instead keeps retrying such a call
        // every 100 ms until the page is ready.
        if (ready) evaluateJavascript(script, null);
    }

    private void cmd(String command, String value) {
        js("cmd('" + command + "'," + (value == null ? "null" : JSONObject.quote(value)) + ")");
    }

    private void update(String h) {
        if (h.equals(html)) return;
        html = h;
        if (textListener != null) textListener.onTextChange(h);
    }

    public void setOnInitialLoadListener(AfterInitialLoadListener listener) { loadListener = listener; }

    public void setOnTextChangeListener(OnTextChangeListener listener) { textListener = listener; }

    public void setHtml(String contents) {
        if (contents == null) contents = "";
        js("setHtml(" + JSONObject.quote(contents) + ")");
        update(contents);
    }

    public String getHtml() { return html; }

    /** Adds the HTML at the caret in the page; the kept copy, which knows no caret, gets it at the end. */
    public void insertHtml(String h) {
        update(html + h);
        cmd("insertHTML", h);
    }

    public void insertImage(String url, String alt) {
        insertHtml("<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"" + TextUtils.htmlEncode(alt) + "\">");
    }

    public void insertLink(String href, String title) {
        insertHtml("<a href=\"" + TextUtils.htmlEncode(href) + "\">" + TextUtils.htmlEncode(title) + "</a>");
    }

    public void insertTodo() { insertHtml("<input type=\"checkbox\">&nbsp;"); }

    public void setEditorFontSize(int px) {
        fontSize = px;
        js("ed.style.fontSize='" + px + "px'");
    }

    public void focusEditor() {
        requestFocus();
        js("ed.focus()");
    }

    public void setInputEnabled(boolean enabled) { js("ed.contentEditable='" + enabled + "'"); }

    public void undo() { cmd("undo", null); }
    public void redo() { cmd("redo", null); }
    public void setBold() { cmd("bold", null); }
    public void setItalic() { cmd("italic", null); }
    public void setSubscript() { cmd("subscript", null); }
    public void setSuperscript() { cmd("superscript", null); }
    public void setStrikeThrough() { cmd("strikeThrough", null); }
    public void setUnderline() { cmd("underline", null); }
    public void setHeading(int level) { cmd("formatBlock", "<h" + level + ">"); }
    public void setBlockquote() { cmd("formatBlock", "<blockquote>"); }
    public void setTextColor(int color) { cmd("foreColor", css(color)); }
    public void setTextBackgroundColor(int color) { cmd("hiliteColor", css(color)); }
    public void setIndent() { cmd("indent", null); }
    public void setOutdent() { cmd("outdent", null); }
    public void setAlignLeft() { cmd("justifyLeft", null); }
    public void setAlignCenter() { cmd("justifyCenter", null); }
    public void setAlignRight() { cmd("justifyRight", null); }
    public void setBullets() { cmd("insertUnorderedList", null); }
    public void setNumbers() { cmd("insertOrderedList", null); }

    private static String css(int color) {
        return Color.alpha(color) == 0 ? "transparent" : String.format("#%06X", color & 0xFFFFFF);
    }
}
