/*
 * Holds the server base address and the relative request paths the app uses, all as public static
 * String fields that are not final, so any code can reassign them at runtime. Most paths have no
 * leading slash and fit straight after BASE_IP, which ends in the "/" of API. Paths are not
 * uniform: most end in ".html", some end in "/" and some have no suffix, so each must be used
 * exactly as written. Some fields share a path: PLAY_USERINFO and PHOTO_DISPLAY,
 * AFFILIATED_MERCHANT and APPLY, and BUSINESS_TYPELIST and TYPELIST.
 */
package com.example.playwithme.config;

/**
 * 获取请求地址
 */
public class UrlConfig {

    /**
     * Starts as an empty string; since it is not final, its value is whatever code last assigned
     * to it.
     */
    public static String END_URL = "";

    // 服务器地址
    public static String IP = "http://www.app-server.example";

    // 版本号
    public static String API = "/";

    /**
     * Also starts empty and can be reassigned at runtime like the other fields.
     */
    public static String ADD = "";

    //MQTT服务器地址
    public static String MQTT_HOST = "203.0.113.10";

    /**
     * Built once, during class initialization, from IP and API as they stand then. Because static
     * fields initialize in textual order, IP and API must stay declared above this line; moved
     * below, they would still be null here and the result would be "nullnull". Later reassigning
     * IP or API does not update this field, so both it and any code that reads it would keep the
     * old value unless it is rebuilt. Worked example: IP followed by API's "/" yields the server
     * address ending in one slash, and appending "api/member/login.html" gives a single-slash
     * path.
     */
    public static String BASE_IP = IP + API;

    /**
     * Unlike the api paths this one starts with a slash, so it joins cleanly to IP: IP followed by
     * "/upload" has one slash, while BASE_IP followed by it would have two.
     */
    public static String DOWN_PHOTO = "/upload";

    /**
     * 注册
     */
    public static String REGIST_PLAY = "api/member/register.html";

    /**
     * 登录 logining
     */
    public static String LONGING_PLAY = "api/member/login.html";

    /**
     * 更改密码 ChPW
     */
    public static String CHANGE_PWD = "api/member/login/changepassword.html";

    /**
     * 获取用户基本信息
     */
    public static String PLAY_USERINFO = "api/member/info/detail.html";

    /**
     * 修改用户基本信息
     */
    public static String UPDATE_USERINFO = "api/member/info/update.html";

    /**
     * 退出登录
     */
    public static String LOGOUT = "api/member/login/out.html";

    /**
     * 更新位置
     */
    public static String UPDATE_LOCAL = "api/member/info/updategps.html";

    /**
     * 附近的小妹
     */
    public static String NearPlayer = "api/play/center/nearbyactor.html";

    /**
     * 获取小妹信息
     */
    public static String NearPlayerInfo = "api/play/center/player.html";

    /**
     * 附近的员工
     */
    public static String NearPlayerM = "api/play/center/nearbyemployee.html";

    /**
     * 获取员工信息
     */
    public static String NearPlayerMInfo = "api/play/center/employee.html";

    /**
     * 立即预约
     */
    public static String APPOINTMENT = "api/play/ma/order.html";

    /**
     * 发表评论
     */
    public static String COMMENT = "api/sys/play/commentPlayUser/";

    /**
     * 发送聊天消息
     */
    public static String SEND_CHAT = "api/member/msg/sendmsg";

    /**
     * 上传打手头像
     */
    public static String UPLOAD_PHOTO = "api/member/info/uploadImage.html";

    /**
     * 下订单
     */
    public static String ORDER_PLAT = "api/sys/play/orderPlat/";

    /**
     * 根据地址下订单
     */
    public static String ORDER_PLACE = "api/sys/play/orderPlace/";

    /**
     * 上传头像
     */
    public static String UPLOAD_PHOTO_DIS = "api/sys/play/uploadPhotoDis";

    /**
     * 显示头像
     */
    public static String PHOTO_DISPLAY = "api/member/info/detail.html";

    /**
     * 新的上传头像
     */
    public static String UPLOADPHOTO = "api/member/info/uploadgallary.html";

    /**
     * 新的删除头像
     */
    public static String DELETEPHOTO = "api/member/info/deletegallary.html";

    /**
     * 删除头像
     */
    public static String DEL_PHOTO = "api/sys/play/delPhoto/";

    /**
     * 获取打手订单
     */
    public static String GET_ORDER_LIST = "api/sys/play/orderListPlayUser";

    /**
     * 获取玩家订单
     */
    public static String GET_ORDER_LIST_UP = "api/sys/play/orderListUnPlayUser";

    /**
     * 获取评论列表
     */
    public static String COMMENT_LIST = "api/sys/play/commentPlayUserList/";

    /**
     * 根据商家类型获取商家列表
     */
    public static String MERCHANT_TYPE = "api/merchant/merchantType/";

    /**
     * 获取商家列表
     */
    public static String MERCHANTS = "api/merchant/merchants";

    /**
     * 获取商家详情信息
     */
    public static String MERCHANT_INFO = "api/merchant/merchant/";

    /**
     * 获取商家员工列表
     */
    public static String MERCHANT_WORKER = "api/sys/play/playUsersByMerchant/";

    /**
     * 加盟商家申请
     */
    public static String AFFILIATED_MERCHANT = "api/play/plat/apply.html";

    /**
     * 意见反馈
     */
    public static String FEED_BACK = "api/play/plat/feedback.html";

    /**
     * 投诉建议
     */
    public static String COMPLAINT = "api/play/plat/complaint.html";

    /**
     * 获取动态活动
     */
    public static String ACTIVITY_LIST = "api/play/activity/list.html";

    /**
     * 获取形象墙列表
     */
    public static String STAR_LIST = "api/play/starmall/list.html";

    /**
     * 获取形象墙详细信息
     */
    public static String STAR_DETAIL = "api/play/starmall/detail.html";

    /**
     * 获取动态活动详细信息
     */
    public static String ACTIVITY_DETAIL = "api/play/activity/detail.html";

    /**
     * 参加活动
     */
    public static String ACTIVITY_JOIN = "api/play/activity/join.html";

    /**
     * 自拍上传
     */
    public static String SELF_UPLOAD = "api/sys/play/uploadSelfPhoto";

    /**
     * 自拍删除
     */
    public static String SELF_DEL = "api/sys/play/delSelfPhoto/";

    /**
     * 自拍获取
     */
    public static String SELF_GET = "api/sys/play/selfPhotolist";

    /**
     * 自拍详情
     */
    public static String SELF_DETAIL = "api/sys/play/selfPhotoInfo/";

    /**
     * 获取朋友圈列表
     */
    public static String GROUP_LIST = "api/shareNews/list";

    /**
     * 发布朋友圈
     */
    public static String RELEASE = "api/play/share/send.html";

    /**
     * 评论朋友圈
     */
    public static String COMM = "api/play/share/comment.html";

    /**
     * 点赞朋友圈
     */
    public static String PRAISE = "api/play/share/praise.html";

    /**
     * 发起活动
     */
    public static String ACTIVITY_RELESE = "api/activity/release";

    /**
     * 员工类型
     */
    public static String EMPLOYEE_TYPE = "api/play/business/employeetype.html";

    /**
     * 新首页获取打手数据
     */
    public static String ALLEMPTYPE = "api/play/center/allemptype.html";

    /**
     * 商家类型列表
     */
    public static String BUSINESS_TYPELIST = "api/play/business/typelist.html";

    /**
     * 商家详情
     */
    public static String BUSINESS_DETAIL = "api/play/business/detail.html";

    /**
     * 商家员工列表
     */
    public static String BUSINESS_EPLOYEE = "api/play/business/employeelist.html";

    /**
     * 陪玩列表
     */
    public static String BUSINESS_LIST = "api/play/business/list.html";

    /**
     * 下单接口
     */
    public static String ORDER_BUSINESS = "api/play/ca/order.html";

    /**
     * 朋友圈列表
     */
    public static String SHARE_LIST = "api/play/share/list.html";

    /**
     * 创建活动
     */
    public static String ACTIVITY_CREATE = "api/play/activity/create.html";

    /**
     * 上传活动图片
     */
    public static String CREATE_IMAGE = "api/play/activity/uploadImage.html";

    /**
     * 参加的活动
     */
    public static String IATTEND = "api/play/activity/iattend.html";

    /**
     * 删除参加的活动
     */
    public static String DEL_IATTEND = "api/play/activity/delete.html";

    /**
     * 我发起的活动
     */
    public static String IORIGINATOR = "api/play/activity/ioriginator.html";

    /**
     * 获取礼物列表
     */
    public static String GIFT_LIST = "api/play/gift/list.html";

    /**
     * 发送礼物
     */
    public static String SEND_GIFT = "api/play/order/create.html";

    /**
     *  个人获取朋友圈
     */
    public static String PERSONAL_SHARE = "api/play/share/personal.html";

    /**
     * 删除朋友圈个人发布的
     */
    public static String DEL_PERSONAL_SHARE = "api/play/share/delete.html";

    /**
     * 我送出的礼物
     */
    public static String ORDER_FORME = "api/play/order/fromme.html";

    /**
     * 收到的礼物
     */
    public static String ORDER_TOME = "api/play/order/tome.html";


    /**
     * 通知列表
     */
    public static String NOTICE_LIST = "api/play/notice/list.html";

    /**
     * 搜索打手
     */
    public static String SAYWITHME = "api/member/info/saywithme.html";

    /**
     * 上传朋友圈图片
     */
    public static String UPLOAD_PHOTO_GROUP = "api/play/share/uploadImage";

    /**
     * 商家类型列表
     */
    public static String TYPELIST = "api/play/business/typelist.html";

    /**
     * 客服端
     */
    public static String CA_CLIENT = "api/play/ca/client.html";

    /**
     * 查询陪玩
     */
    public static String CA_EMPLOYEE = "api/play/ca/employee.html";

    /**
     * 被下单记录
     */
    public static String CA_TOME = "api/play/ca/tome.html";

    /**
     * 首页搜索
     */
    public static String SEARCH = "api/play/business/search.html";

    /**
     * 加盟商
     */
    public static String APPLY = "api/play/plat/apply.html";

    /**
     * 获取验证码
     */
    public static String SMS = "api/member/register/sendsms.html";

    /**
     * 重置密码发送验证码
     */
    public static String SEND_SMS  = "api/member/login/sendsms.html";

    /**
     * 重置密码
     */
    public static String FORGET_PWD  = "api/member/login/forgetpassword.html";

    /**
     * 爱好接口
     */
    public static String HOBBY_TYPE  = "api/member/register/hobby.html";

    /**
     * 下单点同意
     */
    public static String CA_CONFIRM  = "api/play/ca/confirm.html";

    /**
     * 下单点同意
     */
    public static String MA_CONFIRM  = "api/play/ma/confirm.html";

    /**
     * 提现申请
     */
    public static String APPLY_CASH  = "api/play/order/update.html";

    /**
     * 获取微信需要的数据
     */
    public static String WX_DATA  = "api/pay/getWxData.html";

    /**
     * 删除礼物
     */
    public static String DEL_GIFT  = "api/play/order/delete.html";

    /**
     * 历史聊天
     */
    public static String RELOADMSG  = "api/member/msg/reloadmsg.html";

    /**
     * 获取未读消息数量
     */
    public static String UNREAL_NUM  = "api/member/apns/list.html";

    /**
     * 清除未读消息数量
     */
    public static String DEL_NOREAD_NUM  = "api/member/apns/clear.html";

}
