/*
 * Integer tags that label each network request, so one HttpAysnTaskInterface listener can tell
 * from the tag which call a result belongs to. Request tags run from 300 through 349. The two
 * advertising tags start at 900. One String constant, the user-info storage file name, is defined
 * here as well. Every value is a static final compile-time constant, so it is inlined into calling
 * classes; changing a value only takes effect in code compiled against the new value.
 */
package com.dorrolor.observe.util;

/**
 * 线程常量:mTag
 */
public class HttpTagConstantUtils {

    /**
     * A listener branches on these values, so a newly added request needs a number that no other
     * tag here uses.
     */
    public static final int SEND_SMS = 300; // 用户发送短信验证码

    public static final int REGISTER = 301; // 用户注册

    public static final int PASSWORD_UPDATE = 303; // 修改密码

    public static final int PASSWORD_RESET = 304; // 重置密码

    public static final int SECTION_LIST = 305; // 获取栏目列表

    public static final int NEWS_GET_SECTION_ID = 306; // 根据栏目ID返回新闻

    /**
     * NEWS_INDEX, further down, carries the same description but a different value, so the two
     * tags reach separate branches.
     */
    public static final int NEWS_GET_ID = 307; // 根据ID返回新闻

    public static final int NEWS_REPLAY_SAVE = 308; // 评论（快速、文字）

    public static final int NEWS_REPLAY_LIST = 309; // 获取评论列表

    public static final int NEWS_AUTHOR_LIST = 310; // 获取父评论及用户列表

    public static final int NEWS_PRAISE_SAVE = 311; // 用户赞评论

    public static final int USER_COLLECTION_LIST = 312; // 收藏文章列表

    public static final int USER_COLLECTION_SAVE = 313; // 收藏文章

    public static final int USER_SNS_GET = 314; // 用户SNS信息

    public static final int SUGGEST_TICKLING = 315; // 意见反馈

    public static final int BIND_MEMBER = 316; // 绑定会员

    public static final int MESSAGE_SYSTEM_FRIEND_ADD = 317; // 发送好友请求

    public static final int MESSAGE_SYSTEM_FRIEND_DEAL = 318; // 处理好友请求

    public static final int RECOMMEND_LIST_FOCUS = 318; // 获取当前用户动态（关注）列表
    public static final int RECOMMEND_LIST = 319; // 获取当前用户动态（推荐）列表

    public static final int MESSAGE_LIST_USER = 320; // 消息列表
    public static final int MESSAGE_LIST = 319; // 消息列表（与某一用户对话列表）

    public static final int USER_QUOTE_REPLAY_LIST = 321; // 用户动态详情评论列表
    public static final int USER_REPLAY_LIST = 322; // 用户动态评论列表

    public static final int MESSAGE_SYSTEM_LIST = 323; // 系统信息列表
    public static final int FRIEND_LIST = 324; // 获取好友列表
    public static final int DELETE_FRIENDT = 325; // 删除好友请求参数

    public static final int BIND_CARS = 326;// 绑定车牌号

    public static final int SECTION_MENU_LIST = 327; // 获取栏目列表

    public static final int NEWS_COLLECTION_CHECK = 327; // 检测收藏列表

    public static final int NEWS_COLLECTION_DELETE = 328;// 删除收藏

    public static final int CHECK_VERSION = 329;// 检测版本更新

    public static final int NEWS_SEARCH = 330;// 新闻搜索

    public static final int GET_PICURL = 331;// 获取头像地址

    public static final int JOURNAL_GET_PAGEGET = 332;// 记者API-获取我的投稿列表API

    public static final int JOURNAL_GET_ARTICLE = 333;// 记者API-获取我的投稿列表

    public static final int USER_UPDATE_NICKNAME = 334;//修改用户昵称和用户日志

    /**
     * Distinct from NEWS_GET_ID (307) despite the same description; which one a request uses
     * decides which callback branch handles it.
     */
    public static final int NEWS_INDEX = 335;//根据ID返回新闻

    public static final int MESSAGE_SAVE = 336;//保存用户消息

    public static final int FRI_MSG_MESSAGE_LIST = 337;//微圈回顾消息

    public static final int NEWS_GET_ID_PRAISE = 338;//获取新闻点赞数

    public static final int NEWS_LIVE_UPLOAD = 339;//上传发布的直播新闻

    public static final int START_LOGO = 340;//获取启动页Logo

    public static final int GET_KEYWORD = 341;//获取热词

    public static final int GET_PRODUCTS = 342;//获取产品列表

    /**
     * CREATE_ORDER and CONFIRM_ORDER are separate tags, so a listener can tell the order-creation
     * reply from the confirmation reply.
     */
    public static final int CREATE_ORDER = 343;//创建秒赞订单

    public static final int CONFIRM_ORDER = 344;//确认秒赞订单

    public static final int NEWS_GET_HOMEPAGE = 345;//获取发现页面

    public static final int SCORE_LIST = 346;//获取积分排行

    public static final int SCORE_ACTIVITY_LIST = 347;//获取竞猜活动

    public static final int SCORE_ACTIVITY_ENROLL_ADD = 348;//添加竞猜

    public static final int SCORE_ACTIVITY_ENROLL_LIST = 349;//获取竞猜结果

    /**
     * Not a request tag: it is the name under which the user's login information is stored.
     */
    public static final String USERINFO_FILE_NAME = "observer_userinfo";//用户文件存储名称


    /***************************************广告接口处理***********************************************/
    /**
     * 登陆价格及广告加载接口:mtag
     */
    public static final int LOGIN_TAG = 900;
    /**
     * 间接跳转到广告界面接口:mtag
     */
    public static final int OBSERVE_AD_TAG = 901;

	/******************************************************************************************/

}
