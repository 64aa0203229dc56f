/*
 * Lets only the most recently created callback for a given tag pair act on its response. Each
 * instance gets a random UUID and publishes it in a static map under classTag + nowTag, so a newer
 * instance overwrites the entry.
 */
package com.beltato.supersdk.netcallback;

import com.beltato.supersdk.utils.net.NetUtil;

import java.util.HashMap;
import java.util.UUID;

public abstract class RequestTagCallback implements NetUtil.HttpCallback {
    /**
     * 当前请求的UUID
     */
    public String tagRequestNow = "";

    /**
     * 单个请求标记
     */
    public String nowTag        = "normal";

    /**
     * 请求类型标记
     */
    public String classTag      = "";

    /**
     * 存储当前最新的调用请求UUID
     */
    public static HashMap<String, String> TAG_REQUEST_NEWEST = new HashMap<String, String>();

    public RequestTagCallback(String tag) {
        classTag = tag;
        tagRequestNow = UUID.randomUUID().toString();
        TAG_REQUEST_NEWEST.put(classTag + nowTag, tagRequestNow);
    }

    public RequestTagCallback(String tag, String nowtag) {
        classTag = tag;
        nowTag = nowtag;
        tagRequestNow = UUID.randomUUID().toString();
        TAG_REQUEST_NEWEST.put(classTag + nowTag, tagRequestNow);
    }

    public void stopRequest() {
        // The new UUID is not put in the map, so checkNewest() fails from now on and this
        // callback's response is ignored.
        tagRequestNow = UUID.randomUUID().toString();
    }

    /**
     * 检测当前请求是否为最新的请求
     * @return true 为最新一次的请求, false, 非最新请求
     */
    public boolean checkNewest() {
        // Compares references. This succeeds only while the map still holds the very String object
        // this instance's constructor stored there.
        if (tagRequestNow == TAG_REQUEST_NEWEST.get(classTag + nowTag)) {
            return true;
        } else {
            return false;
        }
    }

}
