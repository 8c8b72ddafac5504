/*
 * Holds the app's endpoint strings, numeric request codes and key names for the network layer. The
 * two base addresses are read from system properties once, when the class initializes, so changing
 * a property later has no effect. Most URLs are built by appending a path to one of those bases.
 * Request codes from Api go, together with the response text, to CommonParser.parseJson, whose
 * switch picks the result type by code alone. The nested interfaces only group constants, and
 * their fields are implicitly public static final.
 */
package com.calberia.huangshan.net;

public class UrlAddress {
	/**
	 * Endpoints are built by plain string joining with no slash handling, so a value given through
	 * "huangshan.server" must end with a slash. Without it, relative paths such as
	 * "e/start_pic.json" join straight onto the last segment.
	 */
	public static final String BASIC_URL = System.getProperty("huangshan.server", "http://203.0.113.10:81/");
	/**
	 * This second base serves register, login and the second feedback endpoint.
	 */
	public static final String BASIC_URL2 = System.getProperty("huangshan.server2", "http://203.0.113.10:82/");

	/**
	 * This reads the same property with the same default as BASIC_URL2, so the two always hold
	 * equal strings.
	 */
	public static final String BASIC_URLL = System.getProperty("huangshan.server2", "http://203.0.113.10:82/");

	/** 请求方式 */
	public interface RequestMethod {
		/**
		 * These are plain int codes for the request verb, and nothing in this class turns them
		 * into a request.
		 */
		int GET = 1;
		int POST = 2;
	}

	/** 接口code */
	public interface Api {
		/** 频道-新闻 int:2 */
		int API_NEWS_CHANNEL = 2;
		/** 获取新闻文章内容 int: 3 */
		int API_NEWS = 3;
		/** 注册 int:4 */
		int API_REGISTER = 4;
		/** 登录 int:5 */
		int API_LOGIN = 5;
		/** 用户评论列表接口 int:6 */
		int API_COMMENT_LIST = 6;
		/** 频道-图片 int: 8 */
		int API_PHOTO_CHANNEL = 8;
		/** 获取新闻图片 int:9 */
		int API_PHOTO = 9;
		/** 爆料提交接口 int:10 */
		int API_REPORT = 10;
		/** 我的爆料列表接口 int:11 */
		int API_REPORT_LIST = 11;
		/** 点击留言界面提交参数，回调获取状态码 int:12 */
		int API_FEEDBACK = 12;
		/** 获取直播内容 int:14 */
		int API_LIVE = 14;
		/** 获取文章阅读数和跟帖数 int:20 */
		int API_SCAN_NUMS = 20;
		/** 查询跟帖数 int:21 */
		int API_TELL = 21;
		/** 跟帖 int:22 */
		int API_COMMENT = 22;
		/** 收藏 int:23 */
		int API_COLLECT = 23;
		/** 获取我的收藏列表 int:24 */
		int API_MY_COLLECT = 24;
		/** 爆料详情 int:25 */
		int API_BAOLIAO_CONTENT = 25;
		/** 取消收藏 int:26 */
		int API_DELETE_COLLECT = 26;
		/** 获取正在直播,预告直播 int:27 */
		int API_NEW_LIVE = 27;
		/** 专题 int:28 */
		int API_SPECIAL = 28;
		/** 删除爆料 int:29 */
		int API_DELETE_REPORT = 29;
		/** 欢乐惠首页接口 int:31 */
		int API_JMD = 31;
		/** 第三方登录 int:32 */
		int API_THIRD_LOGIN = 32;
		/** 删除评论 int:33 */
		int API_COMMENT_DEL = 33;
		/** 投票 int:19 */
		int API_VOTE_CHANNEL = 19;
		/**专题频道**/
		int API_SPECIAL_CHANNEL=30;
		/** 三农 int:44 */
		int API_SANNONG_CHANNEL = 44;
		/**
		 * The Api codes are compile-time constants used as case labels in CommonParser, so every
		 * handled code must stay unique or that switch stops compiling. Replies for 45 and 46 are
		 * read as an ArrayList of Channel.
		 */
		int API_TRAVEL_CHANNEL = 45;
		int API_EDUCATION_CHANNEL = 46;
		/** 获取验证码 int:100 */
		int API_GET_CODE = 100;
		/**
		 * CommonParser reads this reply as status-only, taking just "status" and "message" through
		 * ResponStatusParser.
		 */
		int API_FIND_PASS = 101;
		//电影新闻
		int API_MOVIE_CHANNEL = 39;
		/**
		 * Movie content is decoded into the same NewsListEntity as news, live, special, photo and
		 * broadcast content.
		 */
		int API_MOVIE = 40;
		//畅评
		int API_CHANGPING_CHANNEL = 41;
		//生活
		int API_LIFE_CHANNEL = 42;
		//健康
		int API_HEALTH_CHANNEL = 43;
		//文化
		int API_CULTRUE_CHANNEL = 47;
		//广电
		int API_GUANGDIAN_CHANNEL = 48;
		//图集
		int API_PICTURE_CHANNEL =49;
		//汽车
		int API_CAR_CHANNEL=50;
		//便民
		int API_BIANMIN_CHANNEL =51;
		//我的设置频道
		int API_SETTING_CHANNEL =55;
		//直播频道
		int API_LIVE_CHANNEL =56;
		/**视听黄山频道*/
		int API_BROADCAST_CHANNEL =57;
		/**视听黄山接口*/
		int API_BROADCAST =58;
	}

	/** 请求返回字段 */
	public interface CommonParams {
		/**
		 * These are literal key names in mixed styles ("pageSize", "install_id", "deviceInfo"), so
		 * each must match the server's spelling exactly.
		 */
		String PAGE = "page";
		String PAGESIZE = "pageSize";
		String TOTAL = "total";
		String SIGN = "sign";
		String TIME = "time";
		String USER_ID ="userid";
		String SESSION="session";
		String INSTALL_ID = "install_id";
		String DEVICE_INFO = "deviceInfo";
		String DEVICE_TYPE = "deviceType";
		String SYSTEM_VERSION = "systemVersion";
		String SOFT_VERSION = "softVersion";
		String DEVICE_NAME = "deviceName";
		String DEVICE_ID = "device_id";
	}

	/*******************************************************************************************/

	/** 版本更新地址 */
	public static final String URL_UPDATE = BASIC_URL + "/version/version_android.json";
	/**图片起始页 */
	public static final String URL_START_PIC = BASIC_URL + "e/start_pic.json";
	/** 电话接口 */
	public static final String URL_PHONE = BASIC_URL + "l/channel.json";
	/** 关于页面地址 */
	public static final String URL_ABOUT = BASIC_URL + "about/index.html";
	/**
	 * 图片上传
	 * 参数  photo_1->  photo_2->  photo_3->  userid  session
	 */
	public static final String URL_UPLOAD_PHOTO = BASIC_URL + "/api/phone_api_upload.php?op=photo&language=china";
	/**
	 * 媒体上传
	 * 参数  media->   userid  session
	 */
	public static final String URL_UPLOAD_VIDEO = BASIC_URL + "/api/phone_api_upload.php?op=video&language=china";

	/**
	 * This holds the same string as Special.SPECIA_URL.
	 */
	public static final String URL_ACTIVITY =BASIC_URL+"cgcp/c//channel_lanmu.json";

	/** 视听黄山频道 */
	public static final String BROADCAST_CHANNEL_URL = BASIC_URL+"cgcp/a//channel_lanmu.json";

	/** 动态加载频道 专题*/
	public interface Special{
		/**
		 * The URL and the request code are independent, because CommonParser chooses how to decode
		 * from the code only. A channel list fetched from any of these addresses is read as
		 * Channel items only when it is passed with one of the channel codes.
		 */
		String SPECIA_URL = UrlAddress.BASIC_URL+"cgcp/c//channel_lanmu.json";
	}

	/** 动态加载频道 新闻*/
	public interface NewsChannel{
		String NEWS_CHANNEL_URL = UrlAddress.BASIC_URL+"news//channellist.json";
	}
	/** 便民频道*/
	public interface BianminChannel{
		String BIANMIN_CHANNEL_URL = UrlAddress.BASIC_URL+"bianmin//channellist.json";
	}
	/** 汽车频道*/
	public interface CarChannel{
		String CAR_CHANNEL_URL = UrlAddress.BASIC_URL+"car//channellist.json";
	}
	/** 图集频道*/
	public interface PhotoChannel{
		String PHOTO_CHANNEL_URL = UrlAddress.BASIC_URL+"photo//channellist.json";
	}
	/** 广电*/
	public interface GuangdianChannel{
		String GUANGDIAN_CHANNEL_URL = UrlAddress.BASIC_URL+"guangdian//jylist.json";
	}
	/** 文化*/
	public interface CultrueChannel{
		String CULTRUE_CHANNEL_URL = UrlAddress.BASIC_URL+"culture//channellist.json";
	}
	/** 教育频道*/
	public interface EducationChannel{
		String EDUCATION_CHANNEL_URL = UrlAddress.BASIC_URL+"education//jylist.json";
	}
	/** 旅游频道*/
	public interface TravelChannel{
		String TRAVEL_CHANNEL_URL = UrlAddress.BASIC_URL+"travel//lysbu.json";
	}

	/** 三农频道*/
	public interface SannongChannel{
		String SANNONG_CHANNEL_URL = UrlAddress.BASIC_URL+"sannong//channellist.json";
	}
	/** 健康频道*/
	public interface HealthChannel{
		String HEALTH_CHANNEL_URL = UrlAddress.BASIC_URL+"healthy//channellist.json";
	}
	/**生活频道**/
	public interface LifeChannel{
		String LIFE_CHANNEL_URL = UrlAddress.BASIC_URL+"life//channellist.json";
	}
	/**畅评频道**/
	public interface ChangpingChannel{
		String CHANGPING_CHANNEL_URL = UrlAddress.BASIC_URL+"cp//channellist.json";
	}
	//视听黄山频道
	public interface BroadcastChannel{
		String BROADCAST_CHANNEL_URL = BASIC_URL+"cgcp/a//channel_lanmu.json";
	}
	//影视频道
	public interface MovieChannel{
		/**
		 * This movie list address differs from the activity and broadcast list addresses only in
		 * the cgcp sub-directory.
		 */
		String VIDEO_CHANNAL_URL = BASIC_URL+"cgcp/b//channel_lanmu.json";
	}
	/**注册接口**/
	public interface Register{
		/**
		 * Register and login use the second base, so overriding only "huangshan.server" leaves
		 * them on the default second host.
		 */
		String REGISTER_URL = BASIC_URL2+"api/register.php";
		String USER_NAME ="username";
		String PASSWORD ="password";
		String RE_PASSWORD ="re_password";
		String PHONE ="phone";
	}

	/**登录接口**/
	public interface Login{
		String LOGIN_URL = BASIC_URL2+"api/login.php";
		String USER_NAME ="username";
		String PASSWORD ="password";
	}

	/**留言板**/
	public interface Feedback{
		/**
		 * There is one feedback endpoint on each base, and both share the CONTACT and CONTENT
		 * keys.
		 */
		String FEEDBACK_URL = BASIC_URL +"api/feedback.php";
		String FEEDBACK_URL2 = BASIC_URL2 +"api/feedback.php";
		String CONTACT = "contact";
		String CONTENT = "content";
	}

	/**活动接口**/
	public interface LiveChannel{
		String LIVE_URL = BASIC_URL +"live/channel_list.json";
	}
	/**最新活动**/
	public interface NewLive{
		String NEW_LIVE_URL = BASIC_URL +"/live/a/list.shtml";
	}

	public interface CommentList{
		String COMMENT_LIST_URL = UrlAddress.BASIC_URL+"api/comment_list.php";
		String GLOBAL_ID = "globalid";
		String PAGE = "page";
		String PER_NUM = "per_num";
	}

	public interface TellNum{
		String CHANNEL_ID = "channelid";
		String GLOBAL_ID = "globalid";
		/**
		 * This address is absolute and ignores both system properties, so overriding the bases
		 * does not move it.
		 */
		String TELL_NUMS_URL = "http://203.0.113.20:99/api/comment_num.php";
	}

	public interface ScanNum{
		String CHANNEL_ID = "channelid";
		String GLOBAL_ID = "globalid";
		/**
		 * ScanNum and TellNum use the same key names. CommonParser reads their replies as
		 * ListViewsEntity (code 20) and ListTellViewsEntity (code 21).
		 */
		String SCAN_NUMS_URL = UrlAddress.BASIC_URL+"api/list_views.php";
	}

	/**删除爆料接口**/
	public interface DeleteReport{
		String ID = "id";
		String SESSION ="session";
		/**
		 * Deleting a report (code 29) and deleting a comment (code 33) are both parsed as
		 * status-only replies.
		 */
		String DELETE_REPORT_URL = UrlAddress.BASIC_URL+"api/delete_baoliao.php";
	}

	/**评论评论接口(Del)**/
	public interface CommentDel{
		String ID = "id";
		String SESSION ="session";
		String COMMENT_DEL_URL = UrlAddress.BASIC_URL+"api/comment_del.php";
	}
	/** 文件上传接口 */
	public static final String FILE_UPLOAD_URL = UrlAddress.BASIC_URL + "api/file_upload.php";
	/** 爆料提交接口 */
	public static final String URL_REPORT = UrlAddress.BASIC_URL + "api/baoliao.php";
	/** 爆料列表 */
	public static final String URL_REPORT_LIST = UrlAddress.BASIC_URL + "api/baoliao_list.php";

	/**第三方登录**/
	public interface Third{
		/**
		 * This address is also absolute and outside both bases. CommonParser decodes the reply for
		 * code 32 into the same LoginEntity as a normal login.
		 */
		String URL = "http://login.example/api/third_login_1.php";
		String ID ="openid";
		String NICK ="nick_name";
		String PHOTO="photo";
		String PLATFORM ="platform";
	}
}
