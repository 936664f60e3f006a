/*
 * Collects the app's shared string constants in one class with no methods or state. The first
 * block holds key names, most of them marked extra, and their exact text must match between the
 * code that stores a value and the code that reads it. The rest are relative server endpoint
 * paths, grouped by the server module that forms their first segment, such as user, recommend,
 * report or building. Every member is a public static final String set from a literal, so each one
 * is a compile-time constant.
 */
package com.obnevel.recommend;

public class Config {

	/**
	 * Because these are compile-time constants, Java copies their values into each class that uses
	 * them. After changing a value, every class that uses it must be recompiled, or it keeps the
	 * old text.
	 */
	public final static String KEY_INT_EXTRA_POSITION = "key_int_extra_position";
	public final static String KEY_SCAN_RESULT_URL = "key_scan_result_url";
	public final static String KEY_EXTRA_SURVEY_ID = "key_extra_survey_id";
	/**
	 * Lookups match the value character for character, so both sides should refer to this constant
	 * instead of retyping the literal.
	 */
	public final static String KEY_EXAM_DUARATION = "key_exam_duaration";
	public final static String KEY_EXAM_DESCRIPTION = "key_exam_description";
	public final static String KEY_IS_ECHECKID_URL = "key_is_echeckid_url";
	/**
	 * Exam types are strings, not ints, so they must be compared with equals. Comparing with ==
	 * only succeeds when both sides are the same String instance.
	 */
	public static final String TYPE_CAR_MODELS_EXAM = "0";
	public static final String TYPE_SPECIAL_EXAM = "1";
	public static final String KEY_EXTRA_EXAM_TYPE = "key_extra_exam_type";

	public static final String KEY_EXAM_MANAGER_ID = "key_exam_manager_id";
	public static final String KEY_EXTRA_DESCRIPTION = "key_extra_description";
	/**
	 * The value key_extra_favorite is distinct from key_is_favorite on KEY_EXTRA_IS_FAVORITE_LIST,
	 * so the two constants address separate entries even though their names overlap.
	 */
	public static final String KEY_EXTRA_FAVORITE = "key_extra_favorite";

	public static final String KEY_EXTRA_TITLE = "key_extra_title";
	/**
	 * The value here and on the next line keeps only the key_is_ prefix and a noun, not the full
	 * constant name. Anything that reads the key by literal must use that shorter text.
	 */
	public static final String KEY_EXTRA_IS_FAVORITE_LIST = "key_is_favorite";
	public static final String KEY_EXTRA_IS_HISTORY_LIST = "key_is_history";

	public static final String KEY_EXTRA_ASSET_ID = "key_extra_asset_id";
	public static final String KEY_ENUM_EXTRA_ASSET_TYPE = "key_enum_extra_asset_type";
	public static final String KEY_EXTRA_NAME = "key_extra_name";
	public static final String KEY_EXTRA_URL = "key_extra_url";
	public static final String KEY_EXTRA_VIDEO_PATH = "key_extra_video_path";
	/**
	 * Likewise, this value is key_is_car_model_exam, without the word extra from the constant
	 * name.
	 */
	public static final String KEY_EXTRA_IS_CAR_MODEL_EXAM = "key_is_car_model_exam";
	public static final String KEY_EXTRA_VERIFY_OR_FALLOWED_JSON = "key_extra_verify_or_fallowed_json";

	/**
	 * Unlike the other keys, this value is MoreUrl, with no key_ prefix and in mixed case. It
	 * still matches no other key value in this class.
	 */
	public static final String KEY_MORE_URL = "MoreUrl";

	/**
	 * Its value key_string_extra_url differs from key_extra_url on KEY_EXTRA_URL, so the two
	 * constants are not interchangeable.
	 */
	public final static String KEY_STRING_EXTRA_URL = "key_string_extra_url";

	/**
	 * ----------------- 推荐经纪人API URL --------------------
	 */
	/****** 欢迎页面图片获取地址 */
	public final static String API_WELCOME_PAGES = "sys/lead/";// 轮播欢迎图片
	/**
	 * Each endpoint path has no leading slash and ends in a slash. It forms a complete address
	 * only when appended to a base that itself ends in a slash.
	 */
	public final static String API_PUBLISH_PIC = "sys/publishpic/";// 版面图片
	public final static String API_SYS_SET = "sys/set/";// 关于我们
	public final static String API_SYS_HELP = "sys/help/";// 帮助文档
	public final static String API_SYS_FANKUI = "sys/fankui/";// 意见反馈
	public final static String API_SYS_CHECKUPDATE = "sys/checkupdate/";// 检查更新
	public final static String API_SYS_MSGCOOPERATE = "sys/msgcooperate/";// 合作伙伴

	/**
	 * In the user group, each constant name is API_USER_ plus the action segment of its path in
	 * upper case. For example, API_USER_REGIST_ADDTJR maps to user/regist_addtjr/, so a path is
	 * easy to find from its constant.
	 */
	public final static String API_USER_ADDFAVORITE = "user/addfavorite/";// 收藏楼盘
	public final static String API_USER_FINDPASS = "user/findpass/";// 找回密码
	public final static String API_USER_GETUSERAUTH = "user/getuserauth/";// 认证审核结果
	public final static String API_USER_JJRINFO = "user/jjrinfo/";// 经纪人信息
	public final static String API_USER_SEARCHJJR = "user/searchjjr/";// 搜索经纪人
	public final static String API_USER_LOGIN = "user/login/";// 登录
	public final static String API_USER_REGCOMPANY = "user/regcompany/";// 房金公司注册
	public final static String API_USER_UNREGCOMPANY ="user/unregcompany/";//取消公司绑定
	public final static String API_USER_USERINFO = "user/userinfo/";// 个人信息
	public final static String API_USER_USERINFOUPD = "user/userinfoupd/";// 个人信息修改
	public final static String API_USER_UPDPASS = "user/updpass/";// 修改密码
	public final static String API_USER_REGIST_ADDTJR = "user/regist_addtjr/";// 添加推荐人
	public final static String API_USER_REGIST = "user/regist/";// 注册
	public final static String API_USER_SEND_YZM = "user/send_yzm/";// 发送验证码
	public final static String API_USER_UPLOADUSERPIC = "user/uploaduserpic/";// 上传头像
	public final static String API_USER_USERAUTH = "user/userauth/";// 实名认证
	public final static String API_USER_USERSORT = "user/usersort/";// 认证分类列表
	public final static String API_USER_PROVING_YQCODE = "user/proving_yqcode/";// 经纪人登录验证邀请码
	public final static String API_USER_REGIST_YQCODE = "user/regist_yqcode/";// 用户注册验证邀请码
	public final static String API_USER_GETUSERACCOUNT = "user/getuseraccount/";// 获取当前用户帐号信息
	public final static String API_USER_MYCOMMISSION = "user/mycommission/";// 当前用户账户明细
	public final static String API_USER_TOUSU = "user/tousu/";// 经纪人投诉
	public final static String API_USER_REPLYLIST = "user/replylist/";// 回访提醒
	public final static String API_USER_APPLY="user/apply/";//升级为普通居间人
	/**
	 * 推荐业务
	 */
	public final static String API_RECOMMEND_MYCUSTOMER = "recommend/mycustomer/";// 我的客户
	public final static String API_RECOMMEND_RECOMMENDLIST = "recommend/recommendlist/";// 推荐列表
	public final static String API_RECOMMEND_RECOMMENDINFO = "recommend/recommendinfo/";// 推荐详情
	public final static String API_RECOMMEND_ZHUANRANG = "recommend/zhuanrang/";// 转让
	public final static String API_RECOMMEND_BAOBEIADD = "recommend/baobeiadd/";// 添加推荐
	/**
	 * The path ends in baobeiagain2 while the constant name has no 2, so the name and the server
	 * action differ by that suffix.
	 */
	public final static String API_RECOMMEND_BAOBEIAGAIN = "recommend/baobeiagain2/";// 再次报备
	/**
	 * Shares its description with API_RECOMMEND_BAOBEIADD but targets a separate baobeiadd_all
	 * action, so the two cannot be swapped.
	 */
	public final static String API_RECOMMEND_BAOBEIADD_ALL = "recommend/baobeiadd_all/";// 添加推荐
	public final static String API_RECOMMEND_BAOBEIDEL = "recommend/baobeidel/";// 删除推荐
	public final static String API_RECOMMEND_BAOBEILIST = "recommend/baobeilist/";// 报备成功列表
	public final static String API_RECOMMEND_DIANLIAN = "recommend/dianlian/";// 电联
	public final static String API_RECOMMEND_GENJINADD = "recommend/genjinadd/";// 添加记录
	public final static String API_RECOMMEND_GENJINLIST = "recommend/genjinlist/";// 跟进记录列表
	public final static String API_RECOMMEND_INVALIDCOUNT = "recommend/invalidcount/";// 无效数量
	public final static String API_RECOMMEND_REMINDADD = "recommend/remindadd/";// 添加提醒
	public final static String API_RECOMMEND_REMINDDEL = "recommend/reminddel/";// 删除提醒
	public final static String API_RECOMMEND_REMINDLIST = "recommend/remindlist/";// 提醒列表
	public final static String API_RECOMMEND_WXCUSTOMER = "recommend/wxcustomer/";// 无效客户
	public final static String API_RECOMMEND_RECOMMENDCOUNT = "recommend/recommendcount/";// 推荐数量统计
	public final static String API_RECOMMEND_RECOMMENDUPD = "recommend/recommendupd/";// 更新客户
	public final static String API_RECOMMEND_WYXKF = "recommend/wyxkf/";// 无效客服
	public final static String API_RECOMMEND_WJT = "recommend/wjt/";// 初始推荐的客服
	/**
	 * 报备业务
	 */
	public final static String API_REPORT_DJADD = "report/djadd/"; // 添加认购文件
	public final static String API_REPORT_DJADD_ALL = "report/djadd_all/"; // 整体添加认购文件
	public final static String API_REPORT_DJDEL = "report/djdel/"; // 删除认购文件
	/**
	 * Like API_RECOMMEND_BAOBEIAGAIN, the path carries a 2 suffix, djlist2, that its constant name
	 * does not have.
	 */
	public final static String API_REPORT_DJLIST = "report/djlist2/"; // (新)查看认购文件列表
	public final static String API_REPORT_PAYBUILDINGS = "report/paybuildings/"; // 完成认购列表
	public final static String API_REPORT_REPORTBUILDINGS = "report/reportbuildings/"; // 可报备楼盘列表(转让代客户端报备使用)
	public final static String API_REPORT_REPORTCOUNT = "report/reportcount/"; // 我的报备数量统计
	public final static String API_REPORT_REPORTINFO = "report/reportinfo/"; // 报备详情
	public final static String API_REPORT_REPORTLIST = "report/reportlist/"; // 我的报备
	public final static String API_REPORT_YKFDQR = "report/ykfdqr/"; // 预约客服到访
	public final static String API_REPORT_YKFWYX = "report/ykfwyx/"; // 预约客服无效
	public final static String API_REPORT_YKFYYX ="report/ykfyyx/";//预约客服有效
	/**
	 * 佣金业务
	 */
	public final static String API_COMMISSION_COMMISSIONLIST = "commission/commissionlist/";// 佣金结算记录
	public final static String API_COMMISSION_TDCOMMISSIONLIST = "commission/tdcommissionlist/";// 提单佣金结算记录

	/**
	 * paydeposit Interface
	 */
	public final static String API_PAYDEPOSIT_APPLY_COMMISSION = "paydeposit/apply_commission/";// 申请佣金门户
	public final static String API_PAYDEPOSIT_PAYDEPOSITLIST = "paydeposit/paydepositlist/";// 获取电子合同列表信息
	public final static String API_PAYDEPOSIT_PAYDEPOSITCOUNT = "paydeposit/paydepositcount/";// 电子合同数量统计
	public final static String API_PAYDEPOSIT_YCJDQR = "paydeposit/ycjdqr/";// 电子合同合同基础登记
	public final static String API_PAYDEPOSIT_PAYDEPOSITINFO = "paydeposit/paydepositinfo/";// 电子合同详情

	/**
	 * pconsultant
	 */
	public final static String API_PCONSULTANT_LIST = "pconsultant/pconsultant_list/"; // 获取推荐/报备列表
	public final static String API_PCONSULTANT_PCONSULTANT_UNAUDIT = "pconsultant/pconsultant_unaudit/"; // 置业顾问无效设置
	public final static String API_PCONSULTANT_AUDIT = "pconsultant/pconsultant_audit/"; // 置业顾问审核
	public final static String API_PCONSULTANT_PTBAOBEI = "pconsultant/pt_baobei/"; // 置业顾问平台报备

	/**
	 * customer (新推荐)
	 */
	public final static String API_CUSTOMER_CUSTOMER_GENJIN = "customer/customer_genjin/"; // 电联
	public final static String API_CUSTOMER_CUSTOMERINFO = "customer/customer_info/"; // 客户信息
	public final static String API_CUSTOMER_CUSTOMERKNOCK = "customer/customer_knock/"; // 客户敲定
	public final static String API_CUSTOMER_CUSTOMERRECEIVE = "customer/customer_receive/";
	public final static String API_CUSTOMER_CUSTOMERSEARCH = "customer/customer_search/"; // 客户搜索

	/**
	 * building
	 */
	public final static String API_BUILDING_BUILDINGINFO = "building/buildinginfo/";// 楼盘信息
	public final static String API_BUILDING_BUILDINGTYPE = "building/buildingtype/";// 楼盘户型
	public final static String API_BUILDING_PROVINCE = "building/province/";// 获取省列表
	public final static String API_BUILDING_GETCITY = "building/getcity/";// 获取省ID下的所有城市
	public final static String API_BUILDING_CITY = "building/city/";// 获取城市名称
	public final static String API_BUILDING_AREA = "building/area/";// 获取城市下的区域
	public final static String API_BUILDING_BUILDINGPIC = "building/buildingpic/";// 楼盘相册
	/**
	 * Shares the replylist action name with API_USER_REPLYLIST but sits under the building module,
	 * so the two addresses differ.
	 */
	public final static String API_BUILDING_REPLYLIST = "building/replylist/";// 楼盘点评
	public final static String API_BUILDING_ADDREPLY = "building/addreply/";// 添加点评
	public final static String API_BUILDING_SEARCHBUILDING = "building/searchbuilding/";// 获取搜索房源
	public final static String API_BUILDING_TJBUILDING = "building/tjbuilding/";// 获取推荐楼盘

	/**
	 * tjcustomer （老）
	 */
	public final static String API_TJCUSTOMER_ADDTJCUSTOMER = "tjcustomer/addtjcustomer/";// 添加推荐客户
	public final static String API_TJCUSTOMER_GETCUSTOMERNEW = "tjcustomer/getcustomernew/";// 获取推荐客户列表
	public final static String API_TJCUSTOMER_SEARCHCUSTOMER = "tjcustomer/searchcustomer/";// 搜索客户
	public final static String API_TJCUSTOMER_BUILDINGFEATURE = "tjcustomer/buildingfeature/";// 楼盘特色
	/**
	 * This module has its own addreply path, distinct from API_BUILDING_ADDREPLY, even though both
	 * are described as reviews of a building.
	 */
	public final static String API_TJCUSTOMER_ADDREPLY = "tjcustomer/addreply/";// 楼盘点评

	/**
	 * news
	 */
	public final static String API_NEWS_NEWSLIST = "news/newslist/";// 咨讯列表
	public final static String API_NEWS_NEWSINFO = "news/newsinfo/";// 咨讯信息
	public final static String API_NEWS_NEWSMORE = "news/newsmore/";// 咨讯更多
}
