// Stand-in for the Baidu search SDK's DrivingRouteLine: one straight leg of the real length, between its departure and arrival steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {

	public static class DrivingStep {
		private final String instructions, exitInstructions;

		DrivingStep(String instructions, String exitInstructions) {
			this.instructions = instructions;
			this.exitInstructions = exitInstructions;
		}

		public String getInstructions() {
			return instructions;
		}

		public String getExitInstructions() {
			return exitInstructions;
		}
	}

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private final LatLng starting, terminal;
	private final List<DrivingStep> steps = new ArrayList<DrivingStep>();

	DrivingRouteLine(LatLng starting, LatLng terminal) {
		this.starting = starting;
		this.terminal = terminal;
		double metres = DistanceUtil.getDistance(starting, terminal);
		double lat = Math.toRadians(starting.latitude), lat2 = Math.toRadians(terminal.latitude);
		double dLng = Math.toRadians(terminal.longitude - starting.longitude);
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat) * Math.sin(lat2) - Math.sin(lat) * Math.cos(lat2) * Math.cos(dLng)));
		// Instructions come from the initial bearing in eight 45° sectors: -45° gives
		// round(315/45) % 8 = 7, 西北; the SDK returns real road steps instead.
		String direction = DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8];
		String length = metres < 1000 ? Math.round(metres) + "米" : String.format("%.1f公里", metres / 1000);
		steps.add(new DrivingStep("从起点出发", "出发"));
		steps.add(new DrivingStep("向" + direction + "直行" + length, "直行" + length));
		steps.add(new DrivingStep("到达终点", "到达终点"));
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}
}
