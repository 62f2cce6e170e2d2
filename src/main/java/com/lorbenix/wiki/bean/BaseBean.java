/*
 * Base type for server responses, holding the integer result code rs, a message and two extra text
 * fields, with a table of known rs values to compare against. Subclasses add their payload and
 * inherit the getters.
 */
package com.lorbenix.wiki.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    /**
     * Success is the single positive code; the other constants below are negative, apart from
     * SAVE_FAILED.
     */
    public static final int SUCCESS = 1;
    public static final int SAVE_FAILED =2 ;
    public static final int APP_EXIST = -100; //版本已更新
    public static final int SYS_ERROR = -1000;
    public static final int LOST_PARAM = -1001;//缺少参数
    public static final int TEXT_ILLEGE = -40017;
    public static final int USER_FORBID = -40019;
    public static final int INTERVAL_SAME_TEXT = -40020;
    public static final int INTERVAL_15_SEC = -40022;


    /**
     * Several codes share a value: -50107 here and in INVALIDATE_MOBILE_MOBILE_UNO_NOSAME, -10103
     * and -10104 in the USER_NO_EXIST and MOBILECODE pairs, -10112 in USER_NAME_EXIST and
     * NICKNAME_HAD_USE. A switch on rs cannot list both names of a pair, and matching one also
     * matches the other.
     */
    public static final int HAS_AGREE = -50107;
    public static final int MOBILE_ERROR = -50204;
    public static final int USER_NO_EXIST0 = -10103;
    public static final int USER_NO_EXIST1 = -10104;

    public static final int VALIDATE_OLD_PHONE_FAIL = -50201;


    public static final int NICKNAME_HAD_MODIFY = -10111;
    public static final int USER_NAME_EXIST = -10112;


    public static final int POINT_NOT_ENOUGH = -50401;
    public static final int INVALIDATE_MOBILE_CODE_OVER = -50108;
    public static final int INVALIDATE_MOBILE_MOBILE_UNO_NOSAME = -50107;

    public static final int UNBIND_FAIL_ONLY_ONE_ACCOUNT = -50109;
    public static final int UNBIND_ERROR_ONLY_ONE_ACCOUNT = -50203;


    /**
     * 获取手机号码 基本信息  错误码
     */
    public static final int MOBILECODE_ERROR = -10206;
    public static final int MOBILECODE_SEND_FAIL = -10207;
    public static final int MOBILE_HAS_REGISTER = -10124;
    public static final int MOBILECODE_MOBILE_NO_EXIST = -10103;


    public static final int USER_NAME_ILLEGAL = -10126;

    //绑定手机号, 手机是否已注册, mobile_uno-已被其他账号占用  code-已被使用
    public static final int BIND_MOBILE_HAS_EXIST = -10203;
    public static final int BIND_HAS_EXIST = -10108;
    public static final int MOBILECODE_CHECK_FAIL = -10204;
    public static final int MOBILECODE_OVER_COUNT = -10201;
    public static final int MOBILECODE_EXIST = -10104;


    public static final int ANSWER_NOT_EXIST = -50106;//你当前没有发表对应的评论，不能赞同

    public static final int NICKNAME_HAD_USE = -10112;//昵称已被使用
    public static final int NICKNAME_NOT_ALLOW = -804;//昵称不合法

    public static final int OLD_PWD_EQ_NEW_PWD = -10125;//新密码不可以和旧密码一样


    /**
     * Protected so subclasses can read and set them directly; if a response omits rs it stays 0,
     * which matches none of the constants, not even SUCCESS.
     */
    protected int rs;
    protected String msg;
    /**
     * Private with getters only, so these keep null unless filled by direct field writes.
     */
    private String pointtext;
    private String extmsg;

    public int getRs() {
        return rs;
    }


    public String getMsg() {
        return msg;
    }


    public String getPointtext() {
        return pointtext;
    }

    public String getExtmsg() { return extmsg;  }



}
