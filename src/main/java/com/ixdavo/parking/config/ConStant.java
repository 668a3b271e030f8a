/*
 * Collects the string keys that other classes use to store and pass shared values such as user id,
 * phone number, nickname, order numbers, login state and the choices made while reserving a
 * parking space. Each constant is only a name for a value, never the value itself, so a reader
 * finds a value only by using the same key string that its writer used.
 */
package com.ixdavo.parking.config;

/**
 * Lookups match on the string value, not the constant's name, and the two differ in places:
 * MYUSERIDA holds "myuserid", MYDNAKERULE holds "dnakerule" and STARTGUIDE holds "start". No two
 * constants here share a value, so adding a key whose string repeats an existing one would make
 * the two entries overwrite each other. Every field is a public static final String initialised
 * with a literal, which makes it a compile-time constant that Java copies into the classes using
 * it, so changing a value takes effect there only after those classes are recompiled.
 */
public class ConStant {

	//产生此张订单的id,供网络请求时使用
	public static final String ORDERID ="orderid";
	
	//停车失败或预约失败的订单号
	public static final String ORDER_NO ="order_no";
	
	//支付宝产生的订单号
	public static final String ZFBORDERID ="zfborderid";
	
	//当前用户id
	public static final String MYUSERIDA ="myuserid";
	
	//当前用户uuid
	public static final String MYUUID ="myuuid";
	
	//更换昵称
	public static final String MODIFYNICKNAME ="modifynickname";
	
	//当前使用为是扫一扫还是找车
		public static final String MYSCANNERTYPE ="myscannertype";
	
	//当前登录用户手机号
	public static final String MYPHONENUM ="myphonenum";
	//当前登录用户昵称
	public static final String MYNICKNAME ="mynickname";
	//当前登录用户提交的车牌号
	public static final String MYPARKNUMLIST ="myparknumlist";
	//当前登录用户所选择的停车场的id
	public static final String MYPARKINGID ="myparkingid";
	
	//当前选择的停车场详细数据
	public static final String PARKDETAILINFO ="parkdetailinfo";
	
	//预约停车时，点击预约已保存的订单数据
	public static final String RESERVATIONPARKINGDATA ="reservationparkingdata";
	
	//我的余额和积分明细
	public static final String MYBALANCEANDINTEGRALDETAIL ="balance_iniegraldetail";
	
	//忘记密码或者注册时动态验证码的类型，1代表注册，2代表忘记密码
	public static final String REGISTFINDPASSWORDSMSTYPE ="registfindpasswordsmstype";
	
	/**
	 * 1:用户账户余额
	 * 2:用户积分
	 */
	public static final String MYBALANCE ="mybalance";
	//当前用户积分
	public static final String MYSOCRE ="mysocre";
	//当前使用的赠送积分规则
	public static final String MYDNAKERULE ="dnakerule";
	
	//引导界面的标识
	public static final String STARTGUIDE ="start";
	
	//判断当前页面是否处于登录状态，若不是，直接跳转到登录页面
	public static final String IFLOGINTRUE ="iflogintrue";
	//标识用户是否已登录
	public static final String LOGINSUCCESS ="loginsuccess";
	//当前登录的用户是否存在
	public static final String MYUSEREXIT ="myuserexit";
	//忘记密码的页面
	public static final String FORGETPASSWORD ="forgetpassword";
	//我的预约路边停车的id，供网络请求时使用
	public static final String BOOKSERVICEPARKINGLEAVE ="bookserviceparkingleave";
	//我的路边停车的id，供网络请求时使用
	public static final String ROADSIDEPARKINGLEAVE ="roadsideparkingleave";
	//保存的此条订单label名字，供标题栏使用
	public static final String PARKINGORDER ="parkingorder";
	//点击充值的钱，供二次确定金额使用
	public static final String PAYMONERY ="paymonery";
	//当前用户信息
	public static final String MYUSERINFO ="myuserinfo";
	//获取全局我的车位
    public static  final String MYPARKINGORDERID="myparkingorderid";
    //获取当前注册用户我的支付宝充值账户信息订单号
    public static final  String  RECHARGEMONERY="rechargemonery";
    //获取微信充值的订单id
    public static final String WXRECHARGEORDER_ID="wxrechargeorder_id";
    //当前从我的订单页面中非取消订单状态中点击item，跳转到预约详情页面的来源标识
    public static final String OPENORDER ="openorder";
    
    //当前定位信息
    public static final String LOCATIONADDRESS ="locationaddress";
    //搜索到的停车场列表是否显示所有
    public static final String SEARCHPARKINGLIST ="searchparkinglist";
    //停车场评论列表进入此创建评论页面的标识
    public static final String PARKINGCOMMENT ="parkingcomment";
    
    //搜索按钮区别 -- 路边停车和停车场
    public static final String SEARCHACTION ="searchaction";
    
    //预约时取到的停车场数据
    public static final String RESERVATIONPARKINGID ="reservationparkingid";
    
    //预约时选择的停车数
    public static final String RESERVATIONPARKINGNUM ="reservationparkingnum";
    
    //预约时选择的停车需要付的价格
    public static final String RESERVATIONSERVICEPRICE ="reservationserviceprice";
    
    //预约时选择了预约的时间
    public static final String RESERVATIONBOOKARRIVETIME ="reservationbookarrivetime";
}
