/*
 * Keeps one lazily created stack of activities that callers push onto, pop from or remove from; it
 * only stores references and never finishes an activity itself.
 */
package com.lorbenix.wiki.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 堆栈管理类
 */
public class ActivityStackUtil {

    private Stack<Activity> mStack;//Activity堆栈

    private ActivityStackUtil() {
        mStack = new Stack<Activity>();
    }

    private static ActivityStackUtil instance;

    public static ActivityStackUtil getInstance() {
        if (instance == null) {
            instance = new ActivityStackUtil();
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the stack is empty, because the EmptyStackException is
     * swallowed.
     */
    public Activity pop() {
        Activity pop = null;
        try {
            pop = mStack.pop();
        } catch (Exception e) {
        }
        return pop;
    }

    public void push(Activity activity) {
        mStack.push(activity);
    }

    /**
     * Removes this activity wherever it sits, not only from the top.
     */
    public void remove(Activity activity) {
        mStack.remove(activity);
    }

    public boolean isEmpty() {
        return mStack.size() == 0;
    }

    public int size() {
        return mStack.size();
    }
}
