/*
 * Lists locally stored browsing history, read from the app database as ContentBean rows, and
 * deletes entries the base class passes in. Deletion only removes the rows from the database.
 */
package com.lorbenix.wiki.activities;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.BaseHistoryItemActivity;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.database.DataBaseUtil;

import java.util.ArrayList;

public class MyHistoryActivity extends BaseHistoryItemActivity {

    @Override
    protected String loadTitle() {
        return "浏览历史";
    }

    @Override
    protected void loadData() {
        try {
            ArrayList<ContentBean> list = DataBaseUtil.getInstance(this).getList(ContentBean.class);
            // A null or empty result shows the empty message, but refresh is still called with
            // that same list.
            if (list == null || list.size() == 0) {
                showEmpty(R.string.history_empty_msg);
            }
            refresh(list);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void deleteContent(ArrayList<ContentBean> list) {
        // An empty or null selection only shows a toast and never reaches the database.
        if (list != null && list.size() != 0) {
            DataBaseUtil.getInstance(getApplicationContext()).deleteList(list);
        } else {
            showToast("请选择删除的内容");
        }
    }
}
