/*
 * Turns a game-list response into flat row lists for a list view. The result holds alphabet
 * groups, recommended games and the user's followed games. Each section builder adds a header row
 * (showType 2) and then the games, setting show type, check, checkable, follow status and a group
 * letter on the WikiFirstLevelBean objects. The public methods join these sections into the full
 * list for one screen, and getCharList gives the group letters for a side index. The builders
 * change the beans in result in place, so flags set by one call stay on those objects for later
 * calls.
 */
package com.lorbenix.wiki.bean.self;

import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.WikiFirstLevelBean;

import java.util.ArrayList;

public class SubscribeGameListBean extends BaseBean {
    /**
     * One alphabet group: title is the group's label and content holds its games in display order.
     */
    class TabGame {
        String title;
        ArrayList<WikiFirstLevelBean> content;
    }
    class RecommendGameListBeanResult {
        ArrayList<TabGame> alphabetgames;
        ArrayList<WikiFirstLevelBean> recommendgames;
        ArrayList<WikiFirstLevelBean> followlist;
    }

    /**
     * Every builder reads result without a null check, so it must be set before any of them runs.
     */
    private RecommendGameListBeanResult result;
    /**
     * Adds a header row, then every game of every group with showType 3 and checkable set. When
     * there are no groups, nothing is added, not even the header. Each group's content must be
     * non-null, since the loop walks it directly.
     */
    protected ArrayList<WikiFirstLevelBean> getAlphabetGames() {
        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        if (result.alphabetgames != null && result.alphabetgames.size() > 0) {
            WikiFirstLevelBean bean = new WikiFirstLevelBean();
            bean.setShowType(2);
            bean.setTabName("按字母顺序排列");
            bean.setTabContent("选择您喜欢的游戏");
            dataArray.add(bean);

            for (TabGame tabGame:result.alphabetgames) {
                // Only the first game of each group gets the group title. For a group "A" with
                // games g1 and g2, g1 gets charSort "A" and g2 keeps whatever it had.
                int firstIndex = 0;
                for(WikiFirstLevelBean wikiBean:tabGame.content) {
                    wikiBean.setShowType(3);
                    if (firstIndex == 0) {
                        wikiBean.setCharSort(tabGame.title);
                        firstIndex++;
                    }
                    wikiBean.setCheckable(true);
                    dataArray.add(wikiBean);
                }
            }
        }
        return dataArray;
    }

    /**
     * 获取字母排序游戏列表
     * @return
     */
    protected ArrayList<WikiFirstLevelBean> getSubscribeAlphabetGames() {
        // 使用gameid来判断
        ArrayList<String> followGameIds = new ArrayList<>();
        // Collects the followed game ids so alphabet entries can be matched by id. Calling
        // contains on a list makes each check linear in the number of followed games.
        if (result.followlist != null && result.followlist.size() > 0) {
            for (WikiFirstLevelBean wikiFirstLevelBean:result.followlist) {
                followGameIds.add(wikiFirstLevelBean.getGameid());
            }
        }


        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        if (result.alphabetgames != null && result.alphabetgames.size() > 0) {
            WikiFirstLevelBean bean = new WikiFirstLevelBean();
            bean.setShowType(2);
            bean.setTabName("按字母顺序排列");
            bean.setTabContent("选择您喜欢的游戏");
            dataArray.add(bean);

            for (TabGame tabGame:result.alphabetgames) {
                int firstIndex = 0;
                for(WikiFirstLevelBean wikiBean:tabGame.content) {
                    wikiBean.setShowType(3);
                    if (firstIndex == 0) {
                        wikiBean.setCharSort(tabGame.title);
                        firstIndex++;
                    }

                    // 设置是否被订阅
                    if (followGameIds.contains(wikiBean.getGameid())) {
                        // This only ever sets check to true; an entry that is not followed keeps
                        // any check value it got from an earlier call.
                        wikiBean.setCheck(true);
                    }

                    wikiBean.setCheckable(true);
                    dataArray.add(wikiBean);
                }
            }
        }
        return dataArray;
    }

    /**
     * 获取字母排序游戏列表
     * @return
     */
    protected ArrayList<WikiFirstLevelBean> getNotCheckAlphabetGames(boolean isLogin) {
        // 使用gameid来判断
        ArrayList<String> followGameIds = new ArrayList<>();
        if (result.followlist != null && result.followlist.size() > 0) {
            for (WikiFirstLevelBean wikiFirstLevelBean:result.followlist) {
                followGameIds.add(wikiFirstLevelBean.getGameid());
            }
        }


        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        if (result.alphabetgames != null && result.alphabetgames.size() > 0) {
            WikiFirstLevelBean bean = new WikiFirstLevelBean();
            bean.setShowType(2);
            bean.setTabName("按字母顺序排列");
            bean.setTabContent("选择您喜欢的游戏");
            dataArray.add(bean);

            for (TabGame tabGame:result.alphabetgames) {
                int firstIndex = 0;
                for(WikiFirstLevelBean wikiBean:tabGame.content) {
                    wikiBean.setShowType(3);
                    if (firstIndex == 0) {
                        wikiBean.setCharSort(tabGame.title);
                        firstIndex++;
                    }

                    // 设置是否被订阅
                    if (isLogin && followGameIds.contains(wikiBean.getGameid())) {
                        wikiBean.setFollowStatus(true);
                    }

                    dataArray.add(wikiBean);
                }
            }
        }
        return dataArray;
    }

    /**
     * Adds a header row, then each recommended game as showType 1, checked and checkable. Returns
     * an empty list with no header when there are none.
     */
    protected ArrayList<WikiFirstLevelBean> getRecommendList() {
        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        if (result.recommendgames != null && result.recommendgames.size() > 0) {
            WikiFirstLevelBean bean = new WikiFirstLevelBean();
            bean.setShowType(2);
            bean.setTabName("推荐游戏");
            bean.setTabContent("我们为您推荐了您可能喜欢的游戏");
            dataArray.add(bean);
            for (WikiFirstLevelBean wikiBean:result.recommendgames) {
                wikiBean.setShowType(1);
                wikiBean.setCheck(true);
                wikiBean.setCheckable(true);
                dataArray.add(wikiBean);
            }
        }
        return dataArray;
    }

    protected ArrayList<WikiFirstLevelBean> getNotCheckRecommendList() {
        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        if (result.recommendgames != null && result.recommendgames.size() > 0) {
            WikiFirstLevelBean bean = new WikiFirstLevelBean();
            bean.setShowType(2);
            bean.setTabName("推荐游戏");
            bean.setTabContent("我们为您推荐了您可能喜欢的游戏");
            dataArray.add(bean);
            for (WikiFirstLevelBean wikiBean:result.recommendgames) {
                wikiBean.setShowType(1);
                wikiBean.setCheck(true);
                wikiBean.setCheckable(false);
                dataArray.add(wikiBean);
            }
        }
        return dataArray;
    }

    /**
     * 获取已经关注的游戏列表
     * @return
     */
    public ArrayList<WikiFirstLevelBean> getSubscribeFollowList() {
        // Returns null when followlist is absent, so callers must test for it, as
        // getMySubscribeWikiBean does. Otherwise the list starts with a header. An empty
        // followlist adds one message row with showType 5; otherwise each followed game is added
        // as showType 1 with follow status, check and checkable set. For example, two followed
        // games give three rows.
        ArrayList<WikiFirstLevelBean> dataArray;

        if (result.followlist == null) {
            dataArray = null;
        }
        else {
            dataArray = new ArrayList<>();
            WikiFirstLevelBean headerObj = new WikiFirstLevelBean();
            headerObj.setShowType(2);
            headerObj.setTabName("您订阅的游戏");
            headerObj.setTabContent("您订阅的内容都在这里");
            headerObj.setFollowStatus(true);
            dataArray.add(0, headerObj);

            if (result.followlist.size() == 0) {
                WikiFirstLevelBean msgObj = new WikiFirstLevelBean();
                msgObj.setTabContent("还没有关注任何游戏");
                msgObj.setShowType(5);
                msgObj.setFollowStatus(true);
                dataArray.add(msgObj);
            }
            else {
                for(WikiFirstLevelBean wikiFirstLevelBean:result.followlist) {
                    wikiFirstLevelBean.setFollowStatus(true);
                    wikiFirstLevelBean.setCheckable(true);
                    wikiFirstLevelBean.setCheck(true);
                    wikiFirstLevelBean.setShowType(1);
                    dataArray.add(wikiFirstLevelBean);
                }
            }
        }
        return dataArray;
    }

    /**
     * 获取玩霸列表
     * @param isLogin
     * @return
     */
    public ArrayList<WikiFirstLevelBean> getWikiBeanList(boolean isLogin) {
        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        if (isLogin && result.followlist != null && result.followlist.size() != 0) { // 已经登陆 已订阅不为空，就显示已订阅游戏
            WikiFirstLevelBean headerObj = new WikiFirstLevelBean();
            headerObj.setShowType(2);
            headerObj.setTabName("您订阅的游戏");
            headerObj.setTabContent("您订阅的内容都在这里");
            headerObj.setFollowStatus(true);
            dataArray.add(0, headerObj);


            for(WikiFirstLevelBean wikiFirstLevelBean:result.followlist) {
                wikiFirstLevelBean.setCheckable(false);
                wikiFirstLevelBean.setShowType(1);
                dataArray.add(wikiFirstLevelBean);
            }
        }
        else {
            WikiFirstLevelBean wikiFirstLevelBean = new WikiFirstLevelBean();
            wikiFirstLevelBean.setShowType(4); // 未登录或没有已订阅游戏
            dataArray.add(wikiFirstLevelBean);
        }
        dataArray.addAll(getNotCheckRecommendList());
        dataArray.addAll(getNotCheckAlphabetGames(isLogin));
        return dataArray;
    }

    public ArrayList<WikiFirstLevelBean> getRecommendWikiBean() {
        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        dataArray.addAll(getRecommendList());
        dataArray.addAll(getAlphabetGames());
        return dataArray;
    }

    /**
     * Adds the followed section when present, then the recommended games, then the alphabet rows
     * with followed games checked. A null follow list just drops the first section.
     */
    public ArrayList<WikiFirstLevelBean> getMySubscribeWikiBean() {
        ArrayList<WikiFirstLevelBean> dataArray = new ArrayList<>();
        ArrayList<WikiFirstLevelBean> followList = getSubscribeFollowList();
        if (followList != null) {
            dataArray.addAll(followList);
        }
        dataArray.addAll(getRecommendList());
        dataArray.addAll(getSubscribeAlphabetGames());
        return dataArray;
    }

    /**
     * 获取侧滑边栏
     * @return
     */
    public ArrayList<String> getCharList() {
        ArrayList<String> dataArray = new ArrayList<>();
        if (result.alphabetgames != null && result.alphabetgames.size() > 0) {
            for (TabGame tabGame:result.alphabetgames) {
                dataArray.add(tabGame.title);
            }
        }
        return dataArray;
    }
}
