package com.telmerio.ysdk.protect;

/**
 * 被保护目标: a piece of work Bodyguard runs again and again until it ends well or its regulation
 * allows no more runs.
 */
public interface Target {

    /**
     * The target's id; two targets with the same id are the same work.
     */
    String getIdCard();

    /**
     * 投保人: the user the work belongs to; Bodyguard runs it only while that user is its proposer.
     */
    String getProposer();

    /**
     * Runs the work once and tells the listener how it ended.
     */
    void doProtect(OnProtectListener listener);

    Regulation getRegulation();
}
