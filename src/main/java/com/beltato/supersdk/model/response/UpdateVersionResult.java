/*
 * Describes one available update: package name, version text, change notes, download location,
 * time, MD5 digest, file size and a force flag, each with a plain getter and setter. Nothing here
 * compares versions or checks the digest against a file. The strings read null until set, while
 * psize and pforce read 0.
 */
package com.beltato.supersdk.model.response;

//pname       包名
//pver        版本号版本名
//pcontent    更新内容
//purl        下载地址
//ptime       更新时间
//pmd5        MD5
//psize       文件大小
//pforce      是否强制
public class UpdateVersionResult {
    private String pname;
    private String pver;
    private String pcontent;
    private String purl;
    private String ptime;
    /**
     * Held as text only; no hashing or comparison is done in this class.
     */
    private String pmd5;
    /**
     * An int rather than a boolean, so the meaning of each value is left to whatever reads it.
     */
    private int pforce;
    private long psize;

    public String getPver() {
        return pver;
    }

    public void setPver(String pver) {
        this.pver = pver;
    }

    public long getPsize() {
        return psize;
    }

    public void setPsize(long psize) {
        this.psize = psize;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPcontent() {
        return pcontent;
    }

    public void setPcontent(String pcontent) {
        this.pcontent = pcontent;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public int getPforce() {
        return pforce;
    }

    public void setPforce(int pforce) {
        this.pforce = pforce;
    }

    public String getPmd5() {
        return pmd5;
    }

    public void setPmd5(String pmd5) {
        this.pmd5 = pmd5;
    }
}
