package cn.qzb.richeditor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for cn.qzb.richeditor.RichEditor, which no registry serves: the served
 * jp.wasabeef RichEditor does all the editing; this adds moveToEnd().
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Focuses the editor with the caret after its last content and scrolls to the bottom. */
    public void moveToEnd() {
        requestFocus();
        exec("javascript:(function(){var e=document.getElementById('editor');"
                + "var r=document.createRange();r.selectNodeContents(e);r.collapse(false);"
                + "var s=window.getSelection();s.removeAllRanges();s.addRange(r);e.focus();"
                + "window.scrollTo(0,document.body.scrollHeight);})();");
    }
}
