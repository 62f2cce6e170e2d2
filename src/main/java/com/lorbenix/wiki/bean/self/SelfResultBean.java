/*
 * Models the user's own profile response. The result holds a Profile with identity and
 * verification fields, and a Profilesum with counters such as points, followed questions,
 * favorites and answers. Callers go through getResult, then getProfile or getProfilesum, and each
 * step returns the field as set, which is null if nothing filled it.
 */
package com.lorbenix.wiki.bean.self;

import com.lorbenix.wiki.bean.BaseBean;

public class SelfResultBean extends BaseBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public class Result {
        private Profile profile;

        private Profilesum profilesum;

        public Profile getProfile() {
            return profile;
        }

        public Profilesum getProfilesum() {
            return profilesum;
        }

    }

    /**
     * Profile and Result are inner, non-static classes, so each instance belongs to an enclosing
     * SelfResultBean.
     */
    public class Profile {
        private String desc;
        private String icon;
        private String nick;
        private String pid;
        private int point;
        private String sex;
        private long uid;
        private int vtype;
        private String vdesc;
        private String vtitle;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getNick() {
            return nick;
        }

        public String getPid() {
            return pid;
        }

        /**
         * 积分
         * @return
         */
        public int getPoint() {
            return point;
        }

        public String getSex() {
            return sex;
        }

        public long getUid() {
            return uid;
        }

        /**
         * 大V认证类型
         * @return
         */
        public int getVtype() {
            return vtype;
        }

        public String getVdesc() {
            return vdesc;
        }

        public String getVtitle() {
            return vtitle;
        }
    }

    public class Profilesum {
        private int userpoint;
        private int questionfollowsum;
        private int favoritesum;
        private int answersum;
        private int answerpoint;

        /**
         * The getter is named with a capital S, although the field is favoritesum.
         */
        public int getFavoriteSum() {
            return favoritesum;
        }

        public int getUserpoint() {
            return userpoint;
        }

        public int getQuestionfollowsum() {
            return questionfollowsum;
        }

        public int getAnswersum() {
            return answersum;
        }

        public int getAnswerpoint() {
            return answerpoint;
        }

        /**
         * This is the only setter in these types, so answerpoint is the one counter that can
         * change after the object is filled.
         */
        public void setAnswerpoint(int point) {
            answerpoint = point;
        }
    }
}
