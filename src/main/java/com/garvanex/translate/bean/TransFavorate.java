package com.garvanex.translate.bean;

/**
 * A favorite translation: the source text (the key), its translation, the type (0 Tibetan to
 * Chinese, 1 Chinese to Tibetan) and the time it was stored. checked is the favorites screen's
 * selection and is not stored.
 */
public class TransFavorate {
    private String content;
    private String trans;
    private int type;
    private long time;

    private boolean checked;

    public TransFavorate(String content, String trans, int type, long time) {
        this.content = content;
        this.trans = trans;
        this.type = type;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
