/*
 * Runs repeated checks on a queue of Target objects, one at a time, on a background thread that
 * keeps looking for the target whose wait has run out soonest. Targets are keyed by getIdCard().
 * Per-id run counts and last-run times live in two maps, and ids whose check is still running are
 * kept in nowProtect. beginQuery picks one target, takes it out of the queue and hands it to
 * protectOnce, which calls doProtect. The target reports back through ProtectListener, which drops
 * its stats on success or puts it back in the queue on failure, then restarts the thread if it has
 * stopped.
 */
package com.telmerio.ysdk.protect;

import com.telmerio.ysdk.CLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 保镖, 保护各目标用户权益的团队
 */
public class Bodyguard {
    public final static String TAG = "protect";

    /**
     * Shared instance, created on the first getInstances call and returned by every later call.
     */
    private static volatile Bodyguard INSTANCE = null;

    public static Bodyguard getInstances() {
        if (INSTANCE == null) {
            synchronized (Bodyguard.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Bodyguard();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Counts beginQuery rounds only to number the log lines; being static, it is never reset.
     */
    private static int queryCount = 0;

    /**
     * New targets and failed retries go to the front. A target is taken out of this list while its
     * check runs, and during that time its id is in nowProtect instead.
     */
    private LinkedList<Target> targets = new LinkedList<Target>();                      // 任务目标对象列表
    private HashMap<String, Integer> targetCounts = new HashMap<String, Integer>();     // 任务目标执行次数统计
    private HashMap<String, Long> targetLastTime = new HashMap<String, Long>();         // 任务目标的上次执行时间
    private List<String> nowProtect = new ArrayList<String>();                          // 当前正在保护的目标ID
    private ProtectedThread protector = null;                                           // 进行保护的线程

    /**
     * protectOnce runs a target only if its getProposer() equals this value. While this is null,
     * every target picked is dropped.
     */
    private String proposer = null;

    /**
     * One listener shared by all targets; doProtect receives it and calls it back when the check
     * ends.
     */
    ProtectListener protectListener = new ProtectListener();

    public String getProposer() {
        return proposer;
    }

    /**
     * 公共方法, 设置投保人
     */
    public void setProposer(String proposer) {
        synchronized (this) {
            this.proposer = proposer;
        }
    }

    /**
     * 获取目标任务的执行次数
     */
    private int getTargetProtectCount(String targetID) {
        // An id with no entry counts as 0, so after removeProtect the next increment starts again
        // at 1.
        Integer count;
        synchronized (targetCounts) {
            count = targetCounts.get(targetID);            // 获取该任务已执行次数
            count = count == null ? 0 : count;
        }
        return count;
    }

    /**
     * 对投保执行者的计数+1
     */
    private synchronized void addProtectCount(String targetID) {
        // Reads the current count and stores count + 1; the read and the write both happen inside
        // this synchronized method.
        int count = getTargetProtectCount(targetID);
        targetCounts.put(targetID, count + 1);
    }

    /**
     * Starts a thread only when there is none, or the last one has cleared isRun (for example
     * after finding the queue empty). Otherwise the running loop picks up the change on its next
     * round.
     */
    private void beginProtect() {
        if (protector == null || !protector.isRun) {
            protector = new ProtectedThread();
            protector.start();
        }
    }

    /**
     * Always replaces the thread, so the queue is checked at once instead of after the old
     * thread's sleep. The old thread exits when it next tests isRun, after its current round and
     * sleep.
     */
    private void newProtect() {
        if (protector != null) {
            protector.isRun = false;                     // 让旧线程在下一轮循环时结束
        }
        CLog.d(TAG, "启动保护线程");
        protector = new ProtectedThread();
        protector.start();
    }

    /**
     * 添加新的Target到保护拦截列表
     */
    public void protectTarget(Target target) {
        // A null target is ignored.
        if (target != null) {
            synchronized (targets) {
                CLog.d(TAG, "开始加入新被保护订单:" + target.getIdCard() + ";当前被保护者数量:" + targets.size() + "=================================");
                // 判断目标ID是否重复
                for (Target p : targets) {
                    if (targetEquals(p, target)) {
                        return;
                    }
                }
                synchronized (nowProtect) {
                    if (nowProtect.contains(target.getIdCard())) {
                        return;
                    }
                }

                // A last time of 0 makes the elapsed time equal to the current epoch milliseconds.
                // The first computed wait is therefore far below zero, and the target is due at
                // once.
                targets.addFirst(target);
                targetLastTime.put(target.getIdCard(), 0l);
                targetCounts.put(target.getIdCard(), 0);
            }

            // Called outside the targets lock, after the new target is stored.
            newProtect();
        }
    }

    public void killProtector() {

    }

    /**
     * 添加一组Target
     */
    public void protectTargets(List<Target> newTargets) {
        // A null list is ignored. Like protectTarget, this method skips ids in nowProtect.
        if (newTargets == null) {
            return;
        }
        CLog.d(TAG, "开始主动保护目标列表:" + newTargets.size() + ";" + newTargets + "; ");
        synchronized (targets) {
            for (Target newTarget : newTargets) {
                boolean exist = false;
                for (Target p : targets) {
                    // Targets added earlier in this loop are already in the list, so a repeated id
                    // inside newTargets is added only once.
                    if (targetEquals(p, newTarget)) {       // 目标已经存在时, 不添加到任务池
                        exist = true;
                        break;
                    }
                }
                synchronized (nowProtect) {
                    if (nowProtect.contains(newTarget.getIdCard())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    targets.addFirst(newTarget);
                    targetLastTime.put(newTarget.getIdCard(), 0l);
                    targetCounts.put(newTarget.getIdCard(), 0);
                }

            }
            // Restarts the thread even when nothing new was added, and does so while still holding
            // the targets lock.
            newProtect();
        }
    }

    /**
     * Two targets are equal when their ids are equal; if either is null, the result is false.
     */
    public boolean targetEquals(Target first, Target second) {
        if (first != null && second != null) {
            return first.getIdCard().equals(second.getIdCard());
        } else {
            return false;
        }
    }

    /**
     * 执行一轮查询: 返回0表示已执行一次保护, 正数为需等待的毫秒数, -1表示无可执行目标
     */
    public int beginQuery() {        // 找到剩余延时最小的目标
        int delayTime = -1;
        CLog.d(TAG, "开始一轮查询:" + (++queryCount));
        synchronized (targets) {
            // An empty queue returns -1, which makes ProtectedThread stop its loop.
            if(targets.size() <= 0){
                CLog.d(TAG, "查询队列无内容结束");
                return -1;
            }
            int index = -1;
            // Starts at Long.MAX_VALUE so the first candidate always wins. Since the comparison is
            // strict, a tie keeps the earlier index, nearer the front.
            long delayGravity = Long.MAX_VALUE;
            for (int i = 0; i < targets.size(); i++) {
                Target p = targets.get(i);
                if (p != null) {
                    // An exception for one target only skips that target for this round; the scan
                    // goes on.
                    try{
                        CLog.d(TAG, "当前搜索的target:" + p.getIdCard());
                        // 以上次执行时间和已执行次数为标准, 找剩余延时最小的目标; 超出次数的目标被移除
                        int nowCount = targetCounts.get(p.getIdCard());
                        // Counts start at 0 and rise once per run. With LoginRegulation's max of
                        // 5, a target runs at counts 0 to 5 (six times) and is removed when it
                        // reaches 6.
                        if (nowCount > p.getRegulation().getMaxCount()) {
                            targets.remove(i);
                            // Steps back because remove shifts the next element into slot i.
                            i--;
                            CLog.d(TAG, p.getIdCard() + ": 次数超出, 移除");
                            // Only the stats are cleared here; the list entry was removed on the
                            // line above.
                            removeProtect(p);
                        } else {
                            long nowDelay = p.getRegulation().getGravity(nowCount);
                            // The wait left is getGravity(count) minus the time since the last
                            // run. For example, LoginRegulation at count 1 gives 3000; if the last
                            // run was 1200 ms ago, 1800 ms remain.
                            nowDelay = nowDelay - (System.currentTimeMillis() - targetLastTime.get(p.getIdCard()));
                            if (nowDelay < delayGravity) {
                                delayGravity = nowDelay;
                                index = i;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

            if (index >= 0) {
                if (delayGravity <= 0) { // 延时时间 <= 0时
                    // A due target leaves the list before it runs, so the list holds only waiting
                    // targets. protectOnce runs while this thread still holds the targets lock.
                    Target order = targets.remove(index);
                    protectOnce(order);
                    delayTime = 0;
                } else {
                    // Adds 1 ms so that after the sleep the same target's wait is at or below 0.
                    // The cast is safe because getGravity returns an int.
                    delayTime = (int) (delayGravity + 1);
                }
            }
        }
        return delayTime;
    }

    /**
     * 执行一次查询操作
     */
    private void protectOnce(Target order) {
        CLog.d(TAG, "开始查询当前权重最高订单:" + order.getIdCard() + "; 已查询次数:" + String.valueOf(targetCounts.get(order.getIdCard())) + "与上次查询间隔:" + (System.currentTimeMillis() - targetLastTime.get(order.getIdCard())));
        // 确认投保人正确
        if (proposer != null && proposer.equals(order.getProposer())) {
            // 记录开始查询
            synchronized (nowProtect) {
                // The id is marked before doProtect, because doProtect may call onProtectEnd right
                // away (PayParamsTarget does when not logged in), and onProtectEnd's remove must
                // find the id.
                nowProtect.add(order.getIdCard());
            }
            // The count and the time are updated before doProtect, so a failed check's retry waits
            // by the new count.
            addProtectCount(order.getIdCard());
            targetLastTime.put(order.getIdCard(), System.currentTimeMillis());
            // 执行保护一次
            order.doProtect(protectListener);
        } else {        // 投保人错误时
            CLog.d(TAG, "投保人改变");
            removeProtect(order);
            // This usually does nothing, since the thread calling it is the one still running.
            beginProtect();
        }
    }

    /**
     * Clears only the count and time maps; the targets list and nowProtect are left as they are.
     */
    private void removeProtect(Target target) {
        synchronized (targetCounts) {
            synchronized (targetLastTime) {
                CLog.d(TAG,target.getIdCard() + "移除任务次数统计~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                targetCounts.remove(target.getIdCard());
                targetLastTime.remove(target.getIdCard());
            }
        }
    }

    class ProtectListener implements OnProtectListener {

        @Override
        public void onProtectEnd(Target target, boolean result) {
            // On success the target is not queued again, so its checks are finished.
            if (result) {   // 成功取消
                CLog.d(TAG, "任务查询成功");
                synchronized (targets) {
                    removeProtect(target);
                }
            } else {        // 失败时重新加入队列
                synchronized (targets) {
                    CLog.d(TAG, target.getIdCard() + "任务查询失败, 加入任务队尾");
                    // A failed target goes back to the front with its count and last time kept, so
                    // its next wait is getGravity of the raised count.
                    targets.addFirst(target);
                }
            }
            // 解除当前执行标记
            synchronized (nowProtect) {
                // Clearing the mark lets the thread go back to sleeping by delay, and lets
                // protectTarget accept this id again.
                nowProtect.remove(target.getIdCard());
            }
            // Restarts the thread if it stopped, for example because the queue emptied while this
            // check was running.
            beginProtect();         // 完成时, 发送重启查询指令
        }
    }

    class ProtectedThread extends Thread {
        /**
         * Cleared by newProtect to retire this thread, or by the loop itself when the queue is
         * empty.
         */
        public boolean isRun = true;

        @Override
        public void run() {
            try {
                while (isRun) {
                    int delayTime = beginQuery();
                    // Once the thread stops, only beginProtect or newProtect can start checking
                    // again.
                    if (delayTime < 0) {
                        synchronized (targets) {
                            if (targets.isEmpty()) {
                                isRun = false;
                                break;
                            }
                        }
                        continue;
                    }
                    CLog.d(TAG, "保镖线程休眠:" + (nowProtect.size() > 0 ? 100 : delayTime));
                    // While any check is running, the thread polls every 100 ms instead of
                    // sleeping the full delay. A delay of 0 with nothing running sleeps 0 ms.
                    sleep(nowProtect.size() > 0 ? 100 : delayTime);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop without changing isRun.
                e.printStackTrace();
            }
        }
    }
}
