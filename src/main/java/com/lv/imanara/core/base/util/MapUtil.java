/*
 * Converts map coordinates between decimal degrees, micro-degree ints (degrees times one million)
 * and strings, builds LVLocation values, and derives a zoom level and a search range.
 * getDefaultZoomLevel and getDefaultLocation read the shop/coupon search setting from
 * ModuleSettingManager, falling back to a zoom of 14 or to null when that setting is absent.
 */
package com.lv.imanara.core.base.util;

import com.google.android.gms.maps.model.LatLng;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;

public class MapUtil {

    /**
     * Scale factor between degrees and micro-degrees.
     */
    public static final double GEO_CONVERT_VALUE = 1e6;

    public static final float MIN_ZOOM_LEVEL = 4;

    public static final float SHOP_DETAIL_MAP_DEFAULT_ZOOM_LEVEL = 14f;

	public static double toDouble(String stringValue) {
		// Double.valueOf throws NumberFormatException for non-numeric text and
		// NullPointerException for null.
		return Double.valueOf(stringValue);
	}

	/**
	 * The cast truncates toward zero; e.g. "35.6812345" becomes 35681234.5 and then 35681234.
	 */
	public static int toIntGeo(String value) {
		// マイクローデグリーに変換 microDegrees = degrees * GEO_CONVERT_VALUE
		return (int) (Double.valueOf(value) * GEO_CONVERT_VALUE);
	}

	public static String toString(double degrees) {
		return Double.toString(degrees);
	}

	public static LVLocation toLocation(LatLng value) {
		return toLocation(value.latitude, value.longitude);
	}

	/**
	 * Both ints are scaled back to degrees first; e.g. 35681234 becomes 35.681234 before being
	 * turned into a string.
	 */
	public static LVLocation toLocation(int latE6, int lngE6) {
		double lat = toDoubleGeo(latE6);
		double lng = toDoubleGeo(lngE6);

		String stringLat = toString(lat);
		String stringLng = toString(lng);

		return new LVLocation(stringLat, stringLng);
	}

	public static LVLocation toLocation(double latitude, double longitude) {

		String stringLat = toString(latitude);
		String stringLng = toString(longitude);

		return new LVLocation(stringLat, stringLng);
	}

	public static String toDoubleGeoString(int lastGeoValue) {
		return toString(toDoubleGeo(lastGeoValue));
	}

    public static int getRange(long distance) {
		// Multiplying before the long division keeps precision: the factor is 55000/1000000 =
		// 0.055, so 1000 gives 55; the result is truncated to int.
		int range = (int) (distance * 55000L / 1000000L);

		LogUtil.d("range:半径幅：" + range);

		return range;
    }

	public static float getDefaultZoomLevel() {
		ModuleSettingData shopCouponSearchSetting = ModuleSettingManager.getInstance().getShopCouponSearchSetting();

		if(shopCouponSearchSetting != null) {
			// The configured longitude span sets the starting zoom through
			// makeZoomLevelWithDistance.
			double defaultSpanLongtitude = shopCouponSearchSetting.getDouble("shop_search_map_default_span_longtitude");
			return (float) makeZoomLevelWithDistance(defaultSpanLongtitude);
		}

        return SHOP_DETAIL_MAP_DEFAULT_ZOOM_LEVEL;
	}

	public static LVLocation getDefaultLocation() {
		ModuleSettingData shopCouponSearchSetting = ModuleSettingManager.getInstance().getShopCouponSearchSetting();

		if(shopCouponSearchSetting != null) {
			double defaultLath = shopCouponSearchSetting.getDouble("shop_search_map_default_location_latitude");
			double defaultLong = shopCouponSearchSetting.getDouble("shop_search_map_default_location_longtitude");

			return new LVLocation(defaultLath, defaultLong);
		}

        return null;
	}

	/**
	 * 経度差からGoogleMapのズームレベルを算出
	 *
	 * @param longitude
	 */
	public static double makeZoomLevelWithDistance(double longitude) {
		// A span of 3 degrees gives zoom 14, and each halving of the span adds one level; e.g.
		// 0.75 gives 14 - log2(0.25) = 16. A span of 0 gives infinity, which the upper clamp turns
		// into 21.
		double zoomLevel = 14 - Math.log(longitude / 3) / Math.log(2);

		if (zoomLevel < 2) {
			zoomLevel = 2;
		}

		if (zoomLevel > 21) {
			zoomLevel = 21;
		}

		return zoomLevel;
	}

    /**
     * 数値表現を実際のgeoValueに戻します
     *
     * @param microDegrees
     * @return geoValue
     */
    public static double toDoubleGeo(int microDegrees) {
        // e.g. 139767125 becomes 139.767125.
        return microDegrees / GEO_CONVERT_VALUE;
    }

    public static int toIntGeo(double degrees) {
        // マイクローデグリーに変換 microDegrees = degrees * GEO_CONVERT_VALUE
        return (int) (degrees * GEO_CONVERT_VALUE);
    }

}
