// Stand-in for the Baidu search SDK's DrivingRoutePlanOption.
package com.baidu.mapapi.search.route;

public final class DrivingRoutePlanOption {

	public enum DrivingPolicy {
		ECAR_DIS_FIRST
	}

	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/**
	 * Ignored; the SDK plans routes by it.
	 */
	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}
}
