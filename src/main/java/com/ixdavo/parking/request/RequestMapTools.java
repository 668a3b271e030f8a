/*
 * Turns typed arguments into flat String-to-String parameter maps, with one static builder per
 * kind of request, so no instance of the class is ever needed. Each builder calls getMapInstace to
 * get a brand-new HashMap, which also becomes the value of the shared static field. It then puts
 * one entry for every argument and returns that map. Numeric arguments go through String.valueOf,
 * and String arguments are stored as given, so a null String becomes a key with a null value
 * rather than a missing key. Most builders also carry the caller's vs value, and only
 * createParkingOrder consults StringHelper to choose a value.
 */
package com.ixdavo.parking.request;

import com.ixdavo.parking.helper.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class RequestMapTools {
    /**
     * Shared by every builder and reassigned on each call, so it only points at the map from the
     * latest call; maps returned earlier are separate objects whose contents later calls leave
     * alone.
     */
    static Map<String, String> map;

    /**
     * Allocates a fresh HashMap on every call instead of clearing the old one, which keeps a map
     * already handed to a caller from being emptied by the next builder call; each builder's own
     * assignment then stores the same reference in the field a second time.
     */
    static Map<String, String> getMapInstace() {
        map = new HashMap<String, String>();
        return map;
    }

    /**
     * 注册
     */
    public static Map<String, String> getRegist(String name, String password,
                                                String re_password, String vs) {
        // HashMap keeps no insertion order, so the order of these puts does not fix the order in
        // which a caller iterating the map sees the entries.
        map = getMapInstace();
        map.put("name", name);
        map.put("password", password);
        // Both password values are stored side by side as given; nothing here compares them, so
        // any match check happens after the map leaves this method.
        map.put("re_password", re_password);
        map.put("vs", vs);
        return map;
    }

    /**
     * 登入接口
     */
    public static Map<String, String> getlogin(String name, String password,
                                               String vs, String uuid) {
        map = getMapInstace();
        map.put("vs", vs);
        map.put("name", name);
        map.put("password", password);
        // The uuid is stored exactly as passed, and a null uuid still produces a "uuid" key.
        map.put("uuid",uuid);
        return map;
    }

    /**
     * 请求用户信息
     */
    public static Map<String, String> requestUserinfo(String vs, long userId) {
        map = getMapInstace();
        map.put("vs", vs);
        // userId is a primitive long, so it can never be null and always becomes plain decimal
        // digits, for example 42 gives "42" and -1 gives "-1".
        map.put("userId", String.valueOf(userId));
        return map;
    }

    /**
     * 修改用户信息
     */
    public static Map<String, String> updateuserinfo(String vs, long userId,
                                                     String headPortrait, String nickname, int status) {
        map = getMapInstace();
        map.put("vs", vs);
        map.put("userId", String.valueOf(userId));
        map.put("headPortrait", headPortrait);
        map.put("nickname", nickname);
        // status is an int, so 1 becomes "1" with no decimal part, while headPortrait and nickname
        // pass through unchanged.
        map.put("status", String.valueOf(status));
        return map;
    }

    /**
     * 修改密码
     */
    public static Map<String, String> updatePwd(String vs, long userId,
                                                String oldPwd, String newPwd, String reNewPwd, int type) {
        map = getMapInstace();
        map.put("vs", vs);
        map.put("userId", String.valueOf(userId));
        map.put("oldPwd", oldPwd);
        // The newPwd argument is stored under the key "pwdNew", not "newPwd", and its confirmation
        // under "reNewPwd"; anyone reading this map back must use these exact key names.
        map.put("pwdNew", newPwd);
        map.put("reNewPwd", reNewPwd);
        map.put("type", String.valueOf(type));
        return map;
    }

    /**
     * 找回密码
     */
    public static Map<String, String> getBackPwd(String pwdNew,
                                                 String reNewPwd, String name, String vs) {
        map = getMapInstace();
        // Uses the same "pwdNew" and "reNewPwd" keys as updatePwd but identifies the account by
        // name, with no userId entry.
        map.put("pwdNew", pwdNew);
        map.put("reNewPwd", reNewPwd);
        map.put("name", name);
        map.put("vs", vs);
        return map;
    }

    /**
     * 设置支付密码
     */
    public static Map<String, String> setpaypwd(String vs, long userId,
                                                String payPwd, String rePayPwd) {
        map = getMapInstace();
        map.put("vs", vs);
        map.put("userId", String.valueOf(userId));
        // payPwd and rePayPwd are both stored unchanged and are not compared here.
        map.put("payPwd", payPwd);
        map.put("rePayPwd", rePayPwd);
        return map;
    }

    /**
     * 获取绑定车牌号
     */
    public static Map<String, String> findLicensenNum(String vs, long userId) {
        map = getMapInstace();
        // Produces the same two keys as requestUserinfo, so for equal arguments the two maps have
        // equal contents.
        map.put("vs", vs);
        map.put("userId", String.valueOf(userId));
        return map;
    }

    /**
     * 添加绑定车牌号
     */
    public static Map<String, String> addLicenseNum(String vs, long userId,
                                                    String licenseNum) {
        map = getMapInstace();
        map.put("vs", vs);
        map.put("userId", String.valueOf(userId));
        map.put("licenseNum", licenseNum);
        return map;
    }

    /**
     * 解绑车牌号
     */
    public static Map<String, String> undind(String vs, long userId,
                                             long licenseId) {
        map = getMapInstace();
        map.put("vs", vs);
        map.put("userId", String.valueOf(userId));
        // licenseId is a primitive long, so it is stringified the same way as userId.
        map.put("licenseId", String.valueOf(licenseId));
        return map;
    }

    /**
     * 发送短信
     */
    public static Map<String, String> getSMS(String name, String vs) {
        // Only name and vs are sent; no userId is involved.
        map = getMapInstace();
        map.put("name", name);
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> setParkPos(long parkingId,
                                                 String licenseNum, double x, double y, long floorId,
                                                 String areaName, String vs) {
        map = getMapInstace();
        map.put("parkingId", String.valueOf(parkingId));
        map.put("licenseNum", licenseNum);
        // String.valueOf(double) uses Java's shortest round-trip form, so 120.5 gives "120.5", 3.0
        // gives "3.0" with a trailing zero, and 0.0001 gives the exponent form "1.0E-4".
        map.put("x", String.valueOf(x));
        map.put("y", String.valueOf(y));
        map.put("floorId", String.valueOf(floorId));
        map.put("areaName", areaName);
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> findCarNum(int type, String licenseNum,
                                                 String vs) {
        map = getMapInstace();
        // type is an int and is sent as its decimal text, with no range check.
        map.put("type", String.valueOf(type));
        map.put("licenseNum", licenseNum);
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> findparkinglist(double lng, double lat,
                                                      String vs, int distance, double price, int remainParkNum,
                                                      String city, String area) {
        map = getMapInstace();
        map.put("lng", String.valueOf(lng));
        map.put("lat", String.valueOf(lat));
        map.put("vs", vs);
        map.put("distance", String.valueOf(distance));
        // price is a double, so a price of 0 is sent as "0.0" while the int distance of 0 is sent
        // as "0".
        map.put("price", String.valueOf(price));
        map.put("remainParkNum", String.valueOf(remainParkNum));
        map.put("city", city);
        map.put("area", area);
        return map;
    }

    public static Map<String, String> findparkinginfo(Long parkingId,
                                                      String vs, double lng, double lat) {
        map = getMapInstace();
        // parkingId is a boxed Long, so String.valueOf resolves to the Object overload, and a null
        // id gives the four-character text "null" instead of throwing.
        map.put("parkingId", String.valueOf(parkingId));
        map.put("vs", vs);
        map.put("lng", String.valueOf(lng));
        map.put("lat", String.valueOf(lat));
        return map;
    }

    public static Map<String, String> createrRechargeOrder(long userId,
                                                           double money, String vs, int payType) {
        map = getMapInstace();
        map.put("userId", String.valueOf(userId));
        // money of 9.9 is sent as "9.9" and 10 as "10.0", because the double overload always shows
        // a decimal part.
        map.put("money", String.valueOf(money));
        map.put("vs", vs);
        map.put("payType",String.valueOf(payType));
        return map;
    }

    public static Map<String, String> updateRechargeOrderStatus(long orderId,
                                                                int payType, String payTime, String vs) {
        map = getMapInstace();
        map.put("orderId", String.valueOf(orderId));
        map.put("payType", String.valueOf(payType));
        // payTime is passed through as text; its format is not checked here.
        map.put("payTime", payTime);
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> findRechargeOrderlist(long userId,
                                                            String vs, int start, int limit) {
        map = getMapInstace();
        map.put("userId", String.valueOf(userId));
        map.put("vs", vs);
        // start and limit are passed through unvalidated, so a second page of ten would be start
        // 10 and limit 10, giving "10" and "10", and negative values become text like "-1".
        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(limit));
        return map;
    }

    public static Map<String, String> cancelRechargeOrder(long orderId,
                                                          String vs) {
        map = getMapInstace();
        // orderId and vs are the only two entries.
        map.put("orderId", String.valueOf(orderId));
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> findParkingOrderlist(long userId,
                                                           String vs, int start, int limit) {
        // Builds the same four keys as findRechargeOrderlist, so only the caller distinguishes the
        // two requests.
        map = getMapInstace();
        map.put("userId", String.valueOf(userId));
        map.put("vs", vs);
        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(limit));
        return map;
    }

    public static Map<String, String> createPayOrder(String body,
                                                     String orderNo, double money, String ip) {
        // Unlike most builders, this one adds no "vs" entry; the ip value is stored as given.
        map = getMapInstace();
        map.put("body", body);
        map.put("money", String.valueOf(money));
        map.put("orderNo", orderNo);
        map.put("ip", ip);
        return map;
    }

    public static Map<String, String> queryParkingPrice(long userId,
                                                        String licenseNum, String vs) {
        map = getMapInstace();
        // licenseNum goes in unchanged alongside the stringified userId.
        map.put("userId", String.valueOf(userId));
        map.put("licenseNum", licenseNum);
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> createParkingOrder(String licenseNum,
                                                         String orderNo, double money, String parkingPlace,
                                                         String createdTime, String enterTime, int useTime,
                                                         long parkingId, int status, long userId, long recordId,
                                                         int payType, String payTime, String parkingTicketNo,
                                                         int freeMoney, int type) {
        map = getMapInstace();
        map.put("licenseNum", licenseNum);
        map.put("orderNo", orderNo);
        map.put("money", String.valueOf(money));
        map.put("parkingPlace", parkingPlace);
        map.put("createdTime", createdTime);
        map.put("enterTime", enterTime);
        map.put("useTime", String.valueOf(useTime));
        map.put("parkingId", String.valueOf(parkingId));
        map.put("status", String.valueOf(status));
        map.put("userId", String.valueOf(userId));
        map.put("recordId", String.valueOf(recordId));
        map.put("payType", String.valueOf(payType));
        map.put("payTime", payTime);
        // The "parkingTicketNo" key is always present: whenever StringHelper rejects the ticket
        // number, an empty string is stored in its place, so a caller never sees the key missing.
        if (StringHelper.notEmptyString(parkingTicketNo)) {
            map.put("parkingTicketNo", parkingTicketNo);
        } else {
            map.put("parkingTicketNo", "");
        }
        // freeMoney is an int while money is a double, so a value of 5 is sent as "5" here but as
        // "5.0" under "money".
        map.put("freeMoney", String.valueOf(freeMoney));
        map.put("type", String.valueOf(type));
        return map;
    }

    public static Map<String, String> yepay(long userId, double monery,
                                            String payPwd) {
        map = getMapInstace();
        map.put("userId", String.valueOf(userId));
        // The argument named monery is stored under the key "money", and this map has no "vs"
        // entry.
        map.put("money", String.valueOf(monery));
        map.put("payPwd", payPwd);
        return map;
    }

    public static Map<String, String> addComment(long userId, long parkingId,
                                                 long orderId, String content, int safetyScore,
                                                 int environmentScore, int serviceScore, int isAnonymous,
                                                 String vs) {
        map = getMapInstace();
        map.put("userId", String.valueOf(userId));
        map.put("parkingId", String.valueOf(parkingId));
        map.put("orderId", String.valueOf(orderId));
        map.put("content", content);
        // The three scores and isAnonymous are ints sent as decimal text; no range is enforced, so
        // any int value is passed along.
        map.put("safetyScore", String.valueOf(safetyScore));
        map.put("environmentScore", String.valueOf(environmentScore));
        map.put("serviceScore", String.valueOf(serviceScore));
        map.put("isAnonymous", String.valueOf(isAnonymous));
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> getParkingTicketNum(long userId,
                                                          String vs) {
        map = getMapInstace();
        // Only userId and vs are sent.
        map.put("userId", String.valueOf(userId));
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> getParkingTicketList(long userId,
                                                           int start, int limit, String vs) {
        map = getMapInstace();
        map.put("userId", String.valueOf(userId));
        // Same paging rule as the other list builders: start and limit are sent unchecked.
        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(limit));
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> findPointsDetail(long userId, int start,
                                                       int limit, String vs) {
        map = getMapInstace();
        // The paging entries follow the same unchecked start and limit rule.
        map.put("userId", String.valueOf(userId));
        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(limit));
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> getCommentlist(long parkingId,
                                                     int start, int limit, String vs) {
        map = getMapInstace();
        // Keyed by parkingId rather than userId, with the same paging entries.
        map.put("parkingId", String.valueOf(parkingId));
        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(limit));
        map.put("vs", vs);
        return map;
    }

    public static Map<String, String> getWXINSignAndprepayid(String body,
                                                             String orderNo, double money, String ip, String attach) {
        map = getMapInstace();
        map.put("body", body);
        map.put("orderNo", orderNo);
        // money is a double, so 0.01 gives "0.01"; attach is stored unchanged, and no "vs" entry
        // is added.
        map.put("money", String.valueOf(money));
        map.put("ip",ip);
        map.put("attach",attach);
        return map;
    }

    public static Map<String, String> createBookServiceOrder(
            String licenseNum, float money, String bookArriveTime,
            long parkingId, long userId, int payType, String payTime,
            String YYorderNo) {
        map = getMapInstace();
        map.put("licenseNum", licenseNum);
        // money is a float here, so String.valueOf(float) is used; 2.5f gives "2.5" and 5f gives
        // "5.0".
        map.put("money", String.valueOf(money));
        map.put("bookArriveTime", bookArriveTime);
        map.put("parkingId", String.valueOf(parkingId));
        map.put("userId", String.valueOf(userId));
        map.put("payType", String.valueOf(payType));
        map.put("payTime", payTime);
        // The YYorderNo argument is stored under the plain key "orderNo", and this map has no "vs"
        // entry.
        map.put("orderNo", YYorderNo);
        return map;
    }

    public static Map<String, String> queryBookServiceOrderList(long userId,
                                                                String vs, int start, int limit) {
        map = getMapInstace();
        // These are the same four keys used by the other paged order lists.
        map.put("userId", String.valueOf(userId));
        map.put("vs", vs);
        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(limit));
        return map;
    }

    public static Map<String, String> queryBookServiceOrder(String licenseNum,
                                                            long parkingId) {
        map = getMapInstace();
        // Only licenseNum and parkingId are sent, and there is no "vs" entry.
        map.put("licenseNum", licenseNum);
        map.put("parkingId", String.valueOf(parkingId));
        return map;
    }

    public static Map<String, String> getTicketByShake(String userid) {
        map = getMapInstace();
        // userid is already a String, so it is stored unconverted; a null here gives a null value,
        // not the text "null".
        map.put("userId", userid);
        return map;
    }

    public static Map<String, String> validateParkingState(String licenseNum, String parkName) {
        map = getMapInstace();
        // licenseNum and parkName are stored as given, and there is no "vs" entry.
        map.put("licenseNum", licenseNum);
        map.put("parkName", parkName);
        return map;
    }

    public static Map<String, String> createLbParkingOrder(String licenseNum, long userid, String parkName) {
        map = getMapInstace();
        map.put("licenseNum", licenseNum);
        map.put("parkName", parkName);
        // userid is a primitive long and is stringified; parkName and licenseNum are stored
        // unchanged.
        map.put("userId", String.valueOf(userid));
        return map;
    }

    public static Map<String, String> updateLbParkingOrderState(long orderid, int payType, String payTime) {
        map = getMapInstace();
        // orderid and payType are stringified, payTime is passed through as text, and no "vs"
        // entry is added.
        map.put("orderId", String.valueOf(orderid));
        map.put("payType", String.valueOf(payType));
        map.put("payTime", payTime);
        return map;
    }


}
