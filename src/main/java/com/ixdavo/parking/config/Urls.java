package com.ixdavo.parking.config;

/**
 * Every field is a static final String built only from literals and other such constants, so each
 * is a compile-time constant that Java inlines into the classes using it; a change here reaches
 * them only after they are recompiled. Each path is sent exactly as written, including its mixed
 * letter case, as in "api/getCommentlist" next to "api/getuserinfo", so when adding an endpoint
 * copy the server's name letter for letter. Some names differ from the paths they hold, for
 * example UNDIND and UPDATEPARKINGORDER, so check the string rather than the constant name.
 */
public final class Urls {
	/**请求服务器域名*/
	public static final String HOST= "www.citylot.example";
	/**请求服务器端口号*/
	public static final String PORT= "80";
	/**我的项目名称*/
	public static final String PROJECT= "cloudparking";
	/**我的项目url*/
	public static final String URL= "https://" + HOST + "/" + PROJECT + "/";
	/**短信验证*/
	public static final String SMS= URL + "api/sms";
	/**注册*/
	public static final String REGIST= URL + "api/regist";
	/**验证用户是否存在*/
	public static final String VALIDATETELISUSED= URL + "api/validateTelIsUsed";
	/**登陆*/
	public static final String LOGIN= URL + "api/login";
	/**忘记密码*/
	public static final String GETBACKLOGINPWD= URL + "api/getBackLoginPwd";
	/**获取用户信息*/
	public static final String GETUSERINFO= URL + "api/getuserinfo";
	/**更新用户信息*/
	public static final String UPDATEUSERINFO= URL + "api/updateuserinfo";
	/**获取评论列表*/
	public static final String GETCOMMENTLIST= URL + "api/getCommentlist";
	/**获取结算单列表（订单列表）*/
	public static final String GETSTATEMENTLIST= URL + "api/getStatementList";
	/**获取停车券列表*/
	public static final String GETPARKINGTICKETLIST= URL + "api/getParkingTicketList";
	/**获取停车券数量*/
	public static final String GETPARKINGTICKETNUM= URL + "api/getParkingTicketNum";
	/**获取抵扣劵*/
	public static final String GETTICKETBYQRCODE =URL + "api/getTicketByQRcode";
	/**获取声波抵扣劵*/
	public static final String GETTICKETBYSHAKE =URL + "api/getTicketByShake";
	/**查询停车订单详情*/
	public static final String FINDPARKINGORDERDETAIL=URL +  "api/findParkingOrderDetail";
	/**查询充值订单列表*/
	public static final String FINDRECHARGEORDERLIST=URL +  "api/findRechargeOrderlist";
	/**查询预约订单列表*/
	public static final String QUERYBOOKSERVICEORDERLIST =URL + "api/queryBookServiceOrderList";
	/**设置支付密码*/
	public static final String SETPAYPWD=URL +  "api/setpaypwd";
	/**修改密码*/
	public static final String UPDATEPWD=URL +  "api/updatePwd";
	/**验证支付密码*/
	public static final String UNDIND=URL +  "api/undind";
	/**忘记支付密码*/
	public static final String GETBACKPAYPWD=URL +  "api/getBackPayPwd";
	/**余额支付*/
	public static final String YEPAY=URL +  "api/yepay";
	/**创建停车订单*/
	public static final String CREATEPARKINGORDER=URL +  "api/createParkingOrder";
	/**取消停车订单*/
	public static final String CANCELPARKINGORDER=URL +  "api/cancelParkingOrder";
	/**使用抵扣劵*/
	public static final String UPDATEPARKINGORDER=URL +  "api/updateParkingOrder";	
	/**查找车位*/
	public static final String FINDCAR=URL +  "api/findcar";	
	/**反馈*/
	public static final String ADDFEEDBACK=URL +  "api/addFeedback";
	/**创建线上停车订单*/
	public static final String CREATELBPARKINGORDER=URL +  "api/createLbParkingOrder";
	/**创建预约服务订单*/
	public static final String CREATEBOOKSERVICEORDER=URL +  "api/createBookServiceOrder";
	/**更新停车订单状态*/
	public static final String UPDATELBPARKINGORDERSTATE=URL +  "api/updateLbParkingOrderState";
	/**查询停车场*/
	public static final String FINDPARKINGINFO=URL +  "api/findparkinginfo";	
	/**取消充值订单*/
	public static final String CANCELRECHARGEORDER=URL +  "api/cancelRechargeOrder";
	/**查询充值订单*/
	public static final String FINDRECHARGEORDERDETAIL=URL +  "api/findRechargeOrderDetail";
	/**查询车牌号*/
	public static final String FINDLICENSENNUM=URL +"api/findLicensenNum";
	/**查询今日预约*/
	public static final String QUERYBOOKSERVICEORDER=URL +"api/queryTodayBookServiceOrder";
	/**
	 *取消预约服务订单
	 */
	public static final String CANCELBOOKSERVICEORDER=URL+"api/cancelBookServiceOrder";
	
	/**查询停车场列表*/
	public static final String FINDPARKINGLIST=URL +"api/findparkinglist";
	
	/**查询停车场价格*/
	public static final String QUERYPARKINGPRICE=URL +"api/queryParkingPrice";
	
	/**查询停车场信息*/
	public static final String FINDPARKINGINFOLIST=URL +"api/findParkingInfolist";
	/**
	 * 创建充值订单
	 */
	public static final String CREATERRECHARGEORDER=URL +"api/createrRechargeOrder";
	/**
	 * 通知支付结果
	 */
	public static final String NOTICEPAYRESULT=URL +"api/noticePayResult";
	
	/**
	 * 添加车牌号
	 */
	public static final String ADDLICENSENUM=URL +"api/addLicenseNum";
	
	/**
	 * 添加评论
	 */
	public static final String ADDCOMMENT=URL +"api/addComment";
	/**
	 * 更新充值订单状态
	 */
	public static final String UPDATERECHARGEORDERSTATUS=URL +"api/updateRechargeOrderStatus";
	/**
	 * 获取停车场详情
	 */
	public static final String FINDPARKINGINFODETAIL=URL +"api/findParkingInfoDetail";
	
	/**
	 * 查询车主积分明细
	 */
	public static final String FINDPOINTSDETAIL=URL +"api/findPointsDetail";
	/**
	 * 车位引导
	 */
	public static final String SETPARKINGPOSITION=URL +"api/setParkingPosition";
	/**
	 * 验证停车状态
	 */
	public static final String VALIDATEPARKINGSTATE=URL +"api/validateParkingState";
	/**
	 * 创建微信支付订单
	 */
	public static final String CREATEPAYORDER=URL +"api/createPayOrder";
	/**
	 * 查询停车订单列表
	 */
	public static final String FINDPARKINGORDERLIST=URL +"api/findParkingOrderlist";
}
