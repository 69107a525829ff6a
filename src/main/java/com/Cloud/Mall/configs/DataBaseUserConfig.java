/*
 * Holds string names for two kinds of local storage: SP_ keys for SharedPreferences entries, and
 * table and column names for the user and search tables. The values are the stored names
 * themselves. Renaming a value leaves data saved under the old name unreachable, while renaming
 * only the constant affects just the code. Only constants are declared here, and no storage is
 * opened.
 */
package com.Cloud.Mall.configs;

/**
 * 功能描述：数据库的表名和字段配置<br>
 */
public class DataBaseUserConfig {


    /** sharePreference全称 */
    public final static String SP_LOGIN_USER = "sp_login_user";
    /** sharePreference名称 */
    public final static String SP_NAME = "sp_name";

    /** sharePreference手机号 */
    public final static String SP_PHONE = "sp_phone";

    /** sharePreference头像 */
    public final static String SP_PORTRAIT = "sp_portrait";

    /** sharePreference公司 */
    public final static String SP_COMPANY = "sp_company";
    /** sharePreference好評价數 */
    public final static String SP_GOOD_TOTAL = "sp_good_total";

    /** sharePreference差評數 */
    public final static String SP_BAD_TOTAL = "sp_bad_total";
    /** sharePreference脉单数 */
    public final static String SP_PULSECOUNT = "sp_pulsecount";

    /** sharePreference共同好友数 */
    public final static String SP_SAMEFRENDCOUNT = "sp_sameFriendCount";

    /**sharePreference存储为是否已读设备*/
    public final static String SP_READ = "sp_read";

    /**SharePreference产品发布日期*/
    public final static String SP_PRODUCT_CREATE_DATE="sp_product_create_date";
    /**
     * Most SP_ values are lowercase with an sp_ prefix. SP_SAMEFRENDCOUNT's value uses camel case,
     * sp_sameFriendCount, and SharedPreferences keys are case-sensitive, so it must be used
     * exactly as declared.
     */
    public final static String SP_PRODUCT_NAME = "sp_product_name";

    /**
     * Keys are plain strings, so two constants with the same value would read and write the same
     * preference entry.
     */
    public final static String SP_ID    = "sp_id";
    //发标的时间
    public final static String SP_PULSE_SINGLE_CREATE_DATE = "sp_pulse_single_create_date";

    public final static String SP_PULSE_SINGLE_TITLE = "sp_pulse_single_title";


    /******************************************自定义表名**************************************************************/

    /* 用户表    */
    public final static String TB_USER = "tb_user";
    /* 搜索表    */
    public final static String TB_SEARCH = "TB_search";
    /**搜索表键1*/
    public final static String S_ID = "s_id";

    /**搜索表键2*/
    public final static String S_TITLE = "s_title";

    /**搜索表键3*/
    public final static String S_TYPE = "s_type";

    /**
     * Holds "s_id", the same value as S_ID, so either constant names the same search column.
     * Changing only one of them would split the two.
     */
    public final static String SS_ID = "s_id";
    /**
     * S_ID, S_TITLE and S_TYPE are declared under TB_SEARCH. No column constants are grouped under
     * this table name.
     */
    public final static String TB_SPULSE = "tb_spulse";
    /*****************************************数据库字段*******************************************************************/

    /**系统表主键*/
    public final static String _ID = "_id";
    /**用户主键(GUID)	*/
    public final static String USER_ID = "user_id";

    /**用户账户		*/
    public final static String USER_NAME = "user_name";

    /**用户昵称	*/
    public final static String USER_NICKNAME = "user_nickname";
    /**用户头像(URL)	*/
    public final static String USER_PORTRAIT = "user_portrait";
    /**公司名称 	*/
    public final static String USER_COMPANY = "user_company";
    /**账户创建时间(Integer)	*/
    public final static String USER_CREATE_DATE = "user_create_date";
    /**账户改动时间(Integer)	*/
    public final static String USER_UPDATE_DATE = "user_update_date";
    /**用户状态 */
    public final static String USER_STATUS = "user_status";
    /**数据状态 	*/
    public final static String USER_DATASTATE = "user_datastate";
    /**用户性别(Integer) 	*/
    public final static String USER_SEX = "user_sex";
    /**用户出生日期(Integer)	*/
    public final static String USER_MEMBER_BIRTHDAY = "user_member_birthday";
    /**过期时间		*/
    public final static String USER_EXPIRE = "user_expire";
    /**用户电话	*/
    public final static String USER_PHONE = "user_phone";
    /**好评数	*/
    public final static String USER_GOOD_TOTAL = "user_good_total";
    /**差评数	*/
    public final static String USER_BAD_TOTAL = "user_bad_total";
    /**正品等级(Integer)*/
    public final static String USER_INTEGRITY = "user_integrity";
    /**vip用户标记(Integer) 	*/
    public final static String USER_MEMBER_TAG = "user_member_tag";
    /**vip用户过期时间 	*/
    public final static String USER_MEMBER_END_TIME = "user_member_end_time";
    /**vip用户会员年费 */
    public final static String USER_MEMBER_MONEY = "user_member_money";








}
