/*
 * Pairs the subscribed-wiki list view with its presenter. The presenter loads subscriptions and
 * adds or cancels one row, and the view gets the loaded list plus a success or error callback for
 * each row action.
 */
package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.bean.wiki.WikiBean;

public class MySubWikiContract {

    public interface View extends JmView {

        void bindDataToView(WikiBean wikiBean);

        /**
         * Each success and error callback carries the same WikiBean.rows the presenter was given,
         * so the view can update that one row.
         */
        void cancleSubSucc(WikiBean.rows row);

        void addSubSucc(WikiBean.rows row);

        void cancleSubErr(WikiBean.rows row);

        void addSunErr(WikiBean.rows row);
    }

    public interface Presenter extends JmPresenter<View> {

        void getSubWiki();

        void cancleSub(WikiBean.rows row);

        void addSub(WikiBean.rows row);

    }
}
