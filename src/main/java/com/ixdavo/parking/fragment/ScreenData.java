/*
 * Filters and sorts a parking search result. GetIxdavoInfo copies each entry into a new Data
 * object and turns its image path into a full address. Each Condition method works on those
 * copies, keeps the entries that pass a threshold, and sorts them in ascending order of the same
 * field.
 */
package com.ixdavo.parking.fragment;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.bean.SearchParkingList.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
* 筛选搜索数据
*/
public class ScreenData {
	
	// 库里数据的提取
	public static List<Data> GetIxdavoInfo(SearchParkingList All){
		// Copies field by field, so later filtering and sorting never touch the entries held by
		// the input.
		List<Data> resurtData = new ArrayList<SearchParkingList.Data>();
		// An empty data list yields an empty result.
		if(!All.getData().isEmpty()){
			for(Data dt: All.getData()){
				
				Data d = new Data();
				d.setParkingId(dt.getParkingId());
				d.setName(dt.getName());
				d.setCity(dt.getCity());
				d.setArea(dt.getArea());
				d.setStreet(dt.getStreet());
				d.setLng(dt.getLng());
				d.setLat(dt.getLat());
				d.setTotalParkNum(dt.getTotalParkNum());
				d.setRemainParkNum(dt.getRemainParkNum());
				
				// A non-empty image becomes base URL + "!" + image, so base "B" and image "p.jpg"
				// give "B!p.jpg"; a null or empty image becomes "".
				if(StringUtils.isNotEmpty(dt.getImages())){
					d.setImages(All.getBaseURL() + "!" + dt.getImages());
				}else{
					d.setImages("");
				}
				d.setTotalCommentNum(dt.getTotalCommentNum());
				d.setPrice(dt.getPrice());
				d.setScore(dt.getScore());
				d.setRemark(dt.getRemark());
				d.setDistance(dt.getDistance());
				d.setAllowStayTime(dt.getAllowStayTime());
				d.setFreeTime(dt.getFreeTime());
				d.setIsPartner(dt.getIsPartner());
				d.setParkingType(dt.getParkingType());
				d.setBookServicePrice(dt.getBookServicePrice());
				d.setBookLimitTime(dt.getBookLimitTime());
				
				resurtData.add(d);
			}
			return resurtData;
		}
		return resurtData;
	}
	
	
	// 按距离筛选并排序
	public static List<Data> ConditionDistanceData(SearchParkingList distanceLsit,int ds) {
		// Keeps entries whose distance is at most ds, inclusive, nearest first: with ds 500, the
		// distances 800, 300 and 500 give [300, 500].
		List<Data> resurtData = new ArrayList<SearchParkingList.Data>();
		if(!distanceLsit.getData().isEmpty()){
			for(Data dt : GetIxdavoInfo(distanceLsit)){
				if(dt.getDistance() <= ds){
					resurtData.add(dt);
				}
			}
		}
		
		Collections.sort(resurtData, new Comparator<Data>() {

			@Override
			public int compare(Data lhs, Data rhs) {
				// Ascending comparison; Collections.sort is stable, so equal distances keep their
				// input order.
				return lhs.getDistance() > rhs.getDistance() ? 1 : 
					(lhs.getDistance() == rhs.getDistance() ? 0 : -1);
			}
		});
		return resurtData;
	}
	
	
	// 按价格筛选并排序
	public static List<Data> ConditionPriceData(SearchParkingList priceList,double pc) {
		List<Data> resurtData = new ArrayList<SearchParkingList.Data>();
		if(!priceList.getData().isEmpty()){
			for(Data dt : GetIxdavoInfo(priceList)){
				// Keeps entries whose price is at or below pc, inclusive (pc 0: no limit), and
				// sorts them by ascending price.
				if(pc == 0 || dt.getPrice() <= pc){
					resurtData.add(dt);
				}
			}
		}
		
		Collections.sort(resurtData, new Comparator<Data>() {

			@Override
			public int compare(Data lhs, Data rhs) {
				// Cheapest first, and equal prices keep their input order.
				return lhs.getPrice() > rhs.getPrice() ? 1 : 
					(lhs.getPrice() == rhs.getPrice() ? 0 : -1);
			}
		});
		return resurtData;
	}
	
	
	// 按车位数筛选并排序
	public static List<Data> ConditionParkNumData(SearchParkingList parkNumList,int pn) {
		List<Data> resurtData = new ArrayList<SearchParkingList.Data>();
		if(!parkNumList.getData().isEmpty()){
			for(Data dt : GetIxdavoInfo(parkNumList)){
				// Keeps parkings with at least pn free spaces, sorted from fewest to most: with pn
				// 2, the counts 1, 5 and 3 give [3, 5].
				if(dt.getRemainParkNum() >= pn){
					resurtData.add(dt);
				}
			}
		}else{
			// Returns early on empty input, which gives the same empty result the other filters
			// return.
			return resurtData;
		}
		
		Collections.sort(resurtData, new Comparator<Data>() {

			@Override
			public int compare(Data lhs, Data rhs) {
				return lhs.getRemainParkNum() > rhs.getRemainParkNum() ? 1 : 
					(lhs.getRemainParkNum() == rhs.getRemainParkNum() ? 0 : -1);
			}
		});
		return resurtData;
	}

}
