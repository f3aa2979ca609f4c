/*
 * Integer result codes grouped by value: 0 to 3 for login states, 100 to 129 for the other
 * outcomes, and one separate value at 1130. All values are distinct, so any two codes can be told
 * apart with == or used together as switch labels.
 */
package com.dorrolor.observe.constant;

public class ResponseHandlerConstant {
    /**
     * The login codes 0 to 3 overlap no other code here, because every other value is 100 or more.
     */
    public static final int LOGIN_FAILED = 0;
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_EXCEPTION = 2;
    public static final int LOGIN_SESSION_OUT = 3;
    public static final int NO_TEL_NUM = 105;
    public static final int NO_CHECK_CODE = 106;
    public static final int NO_NEW_PASSWORD = 107;
    public static final int NO_COMFIRMED_PWD = 108;
    public static final int NO_NEGOTIATION_CHECK = 109;
    public static final int NO_NICK_NAME = 110;
    /**
     * NO_PASSWORD is 126 even though it sits between 110 and 111; codes are not kept in source
     * order, so check the whole list before picking a new value.
     */
    public static final int NO_PASSWORD = 126;
    public static final int NO_CORRECT_TEL_NUM = 111;
    public static final int PWD_NO_COMPARED = 115;
	public static final int REGISTER_FAIL = 116;
	public static final int REGISTER_SUCCESSFULLY = 117;
	//发布成功
	public static final int RELEASE_SUCCESSFULLY = 118;
	//没有登录前不能评论
	public static final int LOGIN_FIRST_BEFORE_COMMENT=119;
	//该新闻目前无人评论
	public static final int NO_RELATIVE_COMMENTS_ABOUT_CURRENT_NEWS=120;
	//没有更多评论
	public static final int NO_MORE_NEWS_COMMENTS=121;
	//无挑战内容
	public static final int NO_TICKLING_CONTENTS=122;
	//不能添加自己为好友
	public static final int CAN_NOT_ADD_SELF_AS_FRIEND = 124;
	//头条，新闻收藏，执行查询操作
	public static final int NEWS_COLLECTION_CHECK=128;
	//头条，新闻收藏，执行删除操作
	public static final int NEWS_COLLECTION_DELETE=129;
	//头条，没有新消息
	public static final int NO_MORE_MESSAGE=127;
	//协议没有选择
	public static final int NO_AGREEMENT=1130;
	//数据解析异常
	public static final int DATA_PARSE_ERROR =100;
	//请求的方式不对
	public static final int REQUEST_DATA_ERROR=101;
	//网络异常
	public static final int INTENET_ERROR=102;
	//服务器返回数据错误
	public static final int SERVER_RESPONSE_ERROR=103;
	//初始化广告失败
	public static final int AD_INIT_ERROR=104;

	//发送验证码失败
	public static final int SEND_SMS_ERROR=112;
	//发送验证码短信失败
	public static final int SEND_SMS_ERROR_INFO=113;
	//发送验证码短信成功
	public static final int SEND_SMS_SUCCESS_INFO=114;

}
