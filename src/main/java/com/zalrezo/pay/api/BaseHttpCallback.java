package com.zalrezo.pay.api;

import com.beltato.supersdk.utils.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A callback of which only the newest instance counts ("单例验证"): creating one makes every
 * earlier one of the same classTag (and tag, when given) superseded, and checkNewest tells the
 * answer of a superseded request to drop itself.
 */
public abstract class BaseHttpCallback implements NetUtil.HttpCallback {

	private static final Map<String, Long> NEWEST = new HashMap<String, Long>();
	private static long counter = 0;

	/** The kind of request, with its tag when one was given. */
	protected final String classTag;
	/** This instance's mark. */
	protected final long nowTag;

	public BaseHttpCallback(String classTag) {
		this(classTag, null);
	}

	/** @param tag tells apart requests of one kind that do not supersede each other */
	public BaseHttpCallback(String classTag, String tag) {
		this.classTag = tag == null ? classTag : classTag + ":" + tag;
		synchronized (NEWEST) {
			nowTag = ++counter;
			NEWEST.put(this.classTag, nowTag);
		}
	}

	/** Whether no callback of the same kind was created after this one. */
	public boolean checkNewest() {
		synchronized (NEWEST) {
			Long newest = NEWEST.get(classTag);
			return newest != null && newest == nowTag;
		}
	}
}
