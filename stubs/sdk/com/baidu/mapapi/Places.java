// Data behind the Baidu location, geocoder, suggestion and offline-map stand-ins: places.txt on the class path.
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Places {

	public static final class Place {
		public final String name, city, district, address;
		public final LatLng location;

		Place(String[] f) {
			name = f[1];
			city = f[2];
			district = f[3];
			address = f[4];
			location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
		}
	}

	public static final List<Place> PLACES = new ArrayList<Place>();
	/** Each entry: city name, city id, offline package size in bytes. */
	public static final List<String[]> CITIES = new ArrayList<String[]>();

	static {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Places.class.getResourceAsStream("/places.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f[0].equals("place")) {
					PLACES.add(new Place(f));
				} else if (f[0].equals("city")) {
					CITIES.add(new String[] { f[1], f[2], f[3] });
				}
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Where the device is: the system property sdk.location ("lat,lng"), else the first place. */
	public static LatLng device() {
		String p = System.getProperty("sdk.location");
		if (p == null || p.trim().isEmpty()) {
			return PLACES.get(0).location;
		}
		String[] f = p.split(",");
		return new LatLng(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
	}

	public static Place nearest(LatLng point) {
		Place best = null;
		for (Place place : PLACES) {
			if (best == null || DistanceUtil.getDistance(point, place.location) < DistanceUtil.getDistance(point, best.location)) {
				best = place;
			}
		}
		return best;
	}

	/** The place with the longest name that the address names, or null. */
	public static Place named(String address) {
		Place best = null;
		for (Place place : PLACES) {
			if (address.contains(place.name) && (best == null || place.name.length() > best.name.length())) {
				best = place;
			}
		}
		return best;
	}
}
