/*
 * Plain holder for one server notice, set field by field and read through getters. The two int
 * fields and the boolean take Java defaults when an answer leaves them unset, unlike the String
 * fields, which stay null.
 */
package com.beltato.supersdk.model.response;

/** A notice from the server: type "1" is shown as a dialog at once, "2" replaces the next login; contentType 2 shows imgurl instead of the text. */
public class NotifyInfo {

    /**
     * Defaults to false, so a notice whose answer omits canClose reads as one that cannot be
     * closed.
     */
    private boolean canClose;
    private String content;
    private int shade;
    private String title;
    private String type;
    /**
     * An int, so an answer without contentType leaves 0 here; only the exact value 2 selects the
     * image form.
     */
    private int contentType;
    private String imgurl;

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShade(int shade) {
        this.shade = shade;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
