// Stands in for the app's parking backend: its in-memory state, loaded from seed.json.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
	String baseUrl;
	Map<String, String> wechat;
	List<User> users = new ArrayList<>();
	List<Plate> plates = new ArrayList<>();
	List<Lot> lots = new ArrayList<>();
	List<Berth> berths = new ArrayList<>();
	List<Stay> records = new ArrayList<>();
	List<Ticket> tickets = new ArrayList<>();
	List<TicketCode> ticketCodes = new ArrayList<>();
	List<Comment> comments = new ArrayList<>();
	List<Entry> statements = new ArrayList<>();
	List<Entry> points = new ArrayList<>();
	transient long seq = 1000;
	transient List<Order> orders = new ArrayList<>();
	transient List<Booking> bookings = new ArrayList<>();
	transient List<Recharge> recharges = new ArrayList<>();
	transient List<Map<String, Object>> feedbacks = new ArrayList<>();
	transient Map<String, Quote> quotes = new HashMap<>();
	transient Map<String, Position> positions = new HashMap<>();
	transient Map<String, Integer> sms = new HashMap<>();
	transient Map<String, Long> smsSent = new HashMap<>();
	transient Map<String, byte[]> files = new HashMap<>();

	static class User {
		long id;
		String name, password, payPwd = "", nickname = "", headPortrait = "", uuid, shakeDay;
		int sex = 1, score;
		double balance, pending;
	}

	static class Plate {
		long id, userId;
		String licenseNum;
	}

	static class Lot {
		long parkingId;
		String name, city, area, street, images, remark;
		double lng, lat, price, environment, service, safety;
		int totalParkNum, remainParkNum, totalCommentNum, allowStayTime, isPartner, parkingType, bookLimitTime, freeTime;
		float score, bookServicePrice;
		Map<String, String> floors = new HashMap<>();
	}

	static class Berth {
		String parkName;
		long parkingId;
		transient long orderId;
	}

	static class Stay {
		long id, parkingId, enterMillis, paidMillis;
		String licenseNum;
		int minutesAgo;
	}

	static class Position {
		long parkingId, floorId, time;
		double x, y;
		String areaName;
	}

	static class Quote {
		String orderNo;
		long userId, recordId, ticketId, expires;
		double money;
		int freeMoney;
		boolean paid;
	}

	static class Ticket {
		long id, userId;
		String no, deadline;
		int value, isUsed, days;
	}

	static class TicketCode {
		String code;
		int value, days, uses;
		transient Set<Long> claimed = new HashSet<>();
	}

	static class Comment {
		long parkingId, userId, orderId;
		String nickname = "", name, headPortrait = "", content, createdTime;
		int safetyScore, environmentScore, serviceScore, daysAgo;
		float blendedScore;
	}

	static class Entry {
		long userId;
		int type, score, daysAgo;
		double money;
		String time;
	}

	static class Order {
		long id, parkingId;
		String orderNo, licenseNum, parkingPlace, parkName = "", createdTime, enterTime, images, payTime = "";
		int parkingType, status, payType, freeMoney, useTime;
		double money;
		transient long userId, ticketId, startMillis;
		transient boolean commented;
	}

	static class Booking {
		long id, parkingId;
		String orderNo, name, licenseNum, images, createdTime, enterTime = "", bookArriveTime, payTime;
		double money;
		int status, payType, parkingType;
		transient long userId, createdMillis, arriveMillis;
	}

	static class Recharge {
		long id;
		String orderNo, createdTime, payTime = "";
		double money;
		int status, payType;
		transient long userId;
	}
}
