/* Stand-in for the map SDK's search data: a small place list (the cities and districts of
 * res/raw/city and res/raw/qu, and a few parking places) that MKSearch answers from. */
package com.baidu.mapapi;

import java.util.ArrayList;

final class Places {

	static final String CITY = "城市";
	static final String DISTRICT = "区县";
	static final String PARKING = "停车场";

	/* name, kind, city, latitude, longitude (degrees) */
	private static final String[][] TABLE = {
		{ "北京市", CITY, "北京市", "39.9042", "116.4074" },
		{ "东城区", DISTRICT, "北京市", "39.9288", "116.4160" },
		{ "西城区", DISTRICT, "北京市", "39.9123", "116.3660" },
		{ "朝阳区", DISTRICT, "北京市", "39.9215", "116.4431" },
		{ "丰台区", DISTRICT, "北京市", "39.8585", "116.2867" },
		{ "石景山区", DISTRICT, "北京市", "39.9066", "116.2230" },
		{ "海淀区", DISTRICT, "北京市", "39.9593", "116.2981" },
		{ "上海市", CITY, "上海市", "31.2304", "121.4737" },
		{ "黄浦区", DISTRICT, "上海市", "31.2317", "121.4846" },
		{ "徐汇区", DISTRICT, "上海市", "31.1886", "121.4365" },
		{ "长宁区", DISTRICT, "上海市", "31.2204", "121.4246" },
		{ "静安区", DISTRICT, "上海市", "31.2290", "121.4480" },
		{ "闵行区", DISTRICT, "上海市", "31.1128", "121.3817" },
		{ "浦东新区", DISTRICT, "上海市", "31.2215", "121.5447" },
		{ "天津市", CITY, "天津市", "39.0842", "117.2010" },
		{ "和平区", DISTRICT, "天津市", "39.1172", "117.2147" },
		{ "河东区", DISTRICT, "天津市", "39.1284", "117.2517" },
		{ "河西区", DISTRICT, "天津市", "39.1098", "117.2233" },
		{ "南开区", DISTRICT, "天津市", "39.1382", "117.1503" },
		{ "河北区", DISTRICT, "天津市", "39.1477", "117.1968" },
		{ "滨海新区", DISTRICT, "天津市", "39.0032", "117.7104" },
		{ "重庆市", CITY, "重庆市", "29.5630", "106.5516" },
		{ "渝中区", DISTRICT, "重庆市", "29.5528", "106.5690" },
		{ "江北区", DISTRICT, "重庆市", "29.6066", "106.5744" },
		{ "沙坪坝区", DISTRICT, "重庆市", "29.5411", "106.4580" },
		{ "九龙坡区", DISTRICT, "重庆市", "29.5020", "106.5107" },
		{ "南岸区", DISTRICT, "重庆市", "29.5231", "106.5645" },
		{ "渝北区", DISTRICT, "重庆市", "29.7180", "106.6310" },
		{ "南京市", CITY, "南京市", "32.0603", "118.7969" },
		{ "玄武区", DISTRICT, "南京市", "32.0507", "118.7977" },
		{ "秦淮区", DISTRICT, "南京市", "32.0339", "118.7946" },
		{ "建邺区", DISTRICT, "南京市", "32.0042", "118.7317" },
		{ "鼓楼区", DISTRICT, "南京市", "32.0661", "118.7697" },
		{ "江宁区", DISTRICT, "南京市", "31.9527", "118.8399" },
		{ "无锡市", CITY, "无锡市", "31.4912", "120.3119" },
		{ "锡山区", DISTRICT, "无锡市", "31.5897", "120.3575" },
		{ "惠山区", DISTRICT, "无锡市", "31.6811", "120.2983" },
		{ "滨湖区", DISTRICT, "无锡市", "31.5274", "120.2834" },
		{ "梁溪区", DISTRICT, "无锡市", "31.5664", "120.2967" },
		{ "新吴区", DISTRICT, "无锡市", "31.5505", "120.3643" },
		{ "苏州市", CITY, "苏州市", "31.2990", "120.5853" },
		{ "虎丘区", DISTRICT, "苏州市", "31.2953", "120.5662" },
		{ "吴中区", DISTRICT, "苏州市", "31.2622", "120.6319" },
		{ "相城区", DISTRICT, "苏州市", "31.3690", "120.6424" },
		{ "姑苏区", DISTRICT, "苏州市", "31.3118", "120.6178" },
		{ "吴江区", DISTRICT, "苏州市", "31.1380", "120.6453" },
		{ "工业园区", DISTRICT, "苏州市", "31.3170", "120.7236" },
		{ "合肥市", CITY, "合肥市", "31.8206", "117.2272" },
		{ "瑶海区", DISTRICT, "合肥市", "31.8580", "117.3094" },
		{ "庐阳区", DISTRICT, "合肥市", "31.8787", "117.2646" },
		{ "蜀山区", DISTRICT, "合肥市", "31.8512", "117.2609" },
		{ "包河区", DISTRICT, "合肥市", "31.7930", "117.3098" },
		{ "福州市", CITY, "福州市", "26.0745", "119.2965" },
		{ "鼓楼区", DISTRICT, "福州市", "26.0823", "119.3039" },
		{ "台江区", DISTRICT, "福州市", "26.0528", "119.3145" },
		{ "仓山区", DISTRICT, "福州市", "26.0430", "119.3100" },
		{ "晋安区", DISTRICT, "福州市", "26.0820", "119.3286" },
		{ "兰州市", CITY, "兰州市", "36.0611", "103.8343" },
		{ "城关区", DISTRICT, "兰州市", "36.0493", "103.8252" },
		{ "七里河区", DISTRICT, "兰州市", "36.0658", "103.7856" },
		{ "西固区", DISTRICT, "兰州市", "36.0885", "103.6280" },
		{ "安宁区", DISTRICT, "兰州市", "36.1034", "103.7190" },
		{ "广州市", CITY, "广州市", "23.1291", "113.2644" },
		{ "荔湾区", DISTRICT, "广州市", "23.1259", "113.2442" },
		{ "越秀区", DISTRICT, "广州市", "23.1290", "113.2668" },
		{ "海珠区", DISTRICT, "广州市", "23.0839", "113.3172" },
		{ "天河区", DISTRICT, "广州市", "23.1248", "113.3612" },
		{ "白云区", DISTRICT, "广州市", "23.1575", "113.2732" },
		{ "南宁市", CITY, "南宁市", "22.8170", "108.3665" },
		{ "兴宁区", DISTRICT, "南宁市", "22.8193", "108.3670" },
		{ "青秀区", DISTRICT, "南宁市", "22.7855", "108.4943" },
		{ "江南区", DISTRICT, "南宁市", "22.7813", "108.2733" },
		{ "西乡塘区", DISTRICT, "南宁市", "22.8338", "108.3134" },
		{ "贵阳市", CITY, "贵阳市", "26.6470", "106.6302" },
		{ "南明区", DISTRICT, "贵阳市", "26.5681", "106.7146" },
		{ "云岩区", DISTRICT, "贵阳市", "26.6048", "106.7244" },
		{ "花溪区", DISTRICT, "贵阳市", "26.4098", "106.6705" },
		{ "观山湖区", DISTRICT, "贵阳市", "26.6011", "106.6226" },
		{ "海口市", CITY, "海口市", "20.0442", "110.3312" },
		{ "秀英区", DISTRICT, "海口市", "20.0081", "110.2936" },
		{ "龙华区", DISTRICT, "海口市", "20.0310", "110.3302" },
		{ "琼山区", DISTRICT, "海口市", "20.0027", "110.3537" },
		{ "美兰区", DISTRICT, "海口市", "20.0290", "110.3567" },
		{ "石家庄市", CITY, "石家庄市", "38.0428", "114.5149" },
		{ "长安区", DISTRICT, "石家庄市", "38.0367", "114.5393" },
		{ "桥西区", DISTRICT, "石家庄市", "38.0044", "114.4616" },
		{ "新华区", DISTRICT, "石家庄市", "38.0509", "114.4634" },
		{ "裕华区", DISTRICT, "石家庄市", "38.0061", "114.5311" },
		{ "郑州市", CITY, "郑州市", "34.7466", "113.6254" },
		{ "中原区", DISTRICT, "郑州市", "34.7483", "113.6130" },
		{ "二七区", DISTRICT, "郑州市", "34.7240", "113.6401" },
		{ "管城回族区", DISTRICT, "郑州市", "34.7536", "113.6773" },
		{ "金水区", DISTRICT, "郑州市", "34.8003", "113.6606" },
		{ "哈尔滨市", CITY, "哈尔滨市", "45.7568", "126.6424" },
		{ "道里区", DISTRICT, "哈尔滨市", "45.7557", "126.6166" },
		{ "南岗区", DISTRICT, "哈尔滨市", "45.7600", "126.6686" },
		{ "道外区", DISTRICT, "哈尔滨市", "45.7925", "126.6492" },
		{ "香坊区", DISTRICT, "哈尔滨市", "45.7076", "126.6620" },
		{ "武汉市", CITY, "武汉市", "30.5928", "114.3055" },
		{ "江岸区", DISTRICT, "武汉市", "30.5999", "114.3093" },
		{ "江汉区", DISTRICT, "武汉市", "30.6014", "114.2710" },
		{ "汉阳区", DISTRICT, "武汉市", "30.5493", "114.2184" },
		{ "武昌区", DISTRICT, "武汉市", "30.5537", "114.3161" },
		{ "洪山区", DISTRICT, "武汉市", "30.5040", "114.3431" },
		{ "长沙市", CITY, "长沙市", "28.2282", "112.9388" },
		{ "芙蓉区", DISTRICT, "长沙市", "28.1854", "113.0325" },
		{ "天心区", DISTRICT, "长沙市", "28.1129", "112.9899" },
		{ "岳麓区", DISTRICT, "长沙市", "28.2351", "112.9312" },
		{ "开福区", DISTRICT, "长沙市", "28.2559", "112.9855" },
		{ "雨花区", DISTRICT, "长沙市", "28.1357", "113.0357" },
		{ "长春市", CITY, "长春市", "43.8171", "125.3235" },
		{ "南关区", DISTRICT, "长春市", "43.8634", "125.3500" },
		{ "宽城区", DISTRICT, "长春市", "43.9430", "125.3263" },
		{ "朝阳区", DISTRICT, "长春市", "43.8338", "125.2883" },
		{ "二道区", DISTRICT, "长春市", "43.8650", "125.3744" },
		{ "南昌市", CITY, "南昌市", "28.6820", "115.8579" },
		{ "东湖区", DISTRICT, "南昌市", "28.6850", "115.8990" },
		{ "西湖区", DISTRICT, "南昌市", "28.6562", "115.8772" },
		{ "青云谱区", DISTRICT, "南昌市", "28.6320", "115.9250" },
		{ "青山湖区", DISTRICT, "南昌市", "28.6820", "115.9620" },
		{ "沈阳市", CITY, "沈阳市", "41.8057", "123.4315" },
		{ "和平区", DISTRICT, "沈阳市", "41.7893", "123.4203" },
		{ "沈河区", DISTRICT, "沈阳市", "41.7960", "123.4589" },
		{ "大东区", DISTRICT, "沈阳市", "41.8053", "123.4699" },
		{ "皇姑区", DISTRICT, "沈阳市", "41.8241", "123.4417" },
		{ "铁西区", DISTRICT, "沈阳市", "41.7877", "123.3765" },
		{ "呼和浩特市", CITY, "呼和浩特市", "40.8426", "111.7492" },
		{ "新城区", DISTRICT, "呼和浩特市", "40.8583", "111.6656" },
		{ "回民区", DISTRICT, "呼和浩特市", "40.8083", "111.6235" },
		{ "玉泉区", DISTRICT, "呼和浩特市", "40.7524", "111.6757" },
		{ "赛罕区", DISTRICT, "呼和浩特市", "40.7921", "111.7019" },
		{ "银川市", CITY, "银川市", "38.4872", "106.2309" },
		{ "兴庆区", DISTRICT, "银川市", "38.4737", "106.2884" },
		{ "西夏区", DISTRICT, "银川市", "38.4960", "106.1618" },
		{ "金凤区", DISTRICT, "银川市", "38.4731", "106.2427" },
		{ "西宁市", CITY, "西宁市", "36.6171", "101.7782" },
		{ "城东区", DISTRICT, "西宁市", "36.5994", "101.8034" },
		{ "城中区", DISTRICT, "西宁市", "36.6216", "101.7845" },
		{ "城西区", DISTRICT, "西宁市", "36.6283", "101.7655" },
		{ "城北区", DISTRICT, "西宁市", "36.6500", "101.7662" },
		{ "济南市", CITY, "济南市", "36.6512", "117.1201" },
		{ "历下区", DISTRICT, "济南市", "36.6663", "117.0768" },
		{ "市中区", DISTRICT, "济南市", "36.6510", "116.9976" },
		{ "槐荫区", DISTRICT, "济南市", "36.6519", "116.9010" },
		{ "天桥区", DISTRICT, "济南市", "36.6778", "116.9871" },
		{ "历城区", DISTRICT, "济南市", "36.6806", "117.0653" },
		{ "太原市", CITY, "太原市", "37.8706", "112.5489" },
		{ "小店区", DISTRICT, "太原市", "37.7363", "112.5653" },
		{ "迎泽区", DISTRICT, "太原市", "37.8632", "112.5635" },
		{ "杏花岭区", DISTRICT, "太原市", "37.8942", "112.5703" },
		{ "万柏林区", DISTRICT, "太原市", "37.8593", "112.5156" },
		{ "西安市", CITY, "西安市", "34.2658", "108.9541" },
		{ "新城区", DISTRICT, "西安市", "34.2664", "108.9608" },
		{ "碑林区", DISTRICT, "西安市", "34.2564", "108.9342" },
		{ "莲湖区", DISTRICT, "西安市", "34.2660", "108.9120" },
		{ "雁塔区", DISTRICT, "西安市", "34.2139", "108.9487" },
		{ "成都市", CITY, "成都市", "30.5728", "104.0668" },
		{ "锦江区", DISTRICT, "成都市", "30.6574", "104.0807" },
		{ "青羊区", DISTRICT, "成都市", "30.6742", "104.0623" },
		{ "金牛区", DISTRICT, "成都市", "30.6916", "104.0523" },
		{ "武侯区", DISTRICT, "成都市", "30.6422", "104.0431" },
		{ "成华区", DISTRICT, "成都市", "30.6600", "104.1012" },
		{ "拉萨市", CITY, "拉萨市", "29.6525", "91.1721" },
		{ "城关区", DISTRICT, "拉萨市", "29.6529", "91.1400" },
		{ "堆龙德庆区", DISTRICT, "拉萨市", "29.6459", "91.0034" },
		{ "达孜区", DISTRICT, "拉萨市", "29.6698", "91.3496" },
		{ "乌鲁木齐市", CITY, "乌鲁木齐市", "43.8256", "87.6168" },
		{ "天山区", DISTRICT, "乌鲁木齐市", "43.7942", "87.6314" },
		{ "沙依巴克区", DISTRICT, "乌鲁木齐市", "43.8011", "87.5978" },
		{ "新市区", DISTRICT, "乌鲁木齐市", "43.8434", "87.5740" },
		{ "水磨沟区", DISTRICT, "乌鲁木齐市", "43.8326", "87.6425" },
		{ "昆明市", CITY, "昆明市", "25.0389", "102.7183" },
		{ "五华区", DISTRICT, "昆明市", "25.0434", "102.7071" },
		{ "盘龙区", DISTRICT, "昆明市", "25.0705", "102.7204" },
		{ "官渡区", DISTRICT, "昆明市", "25.0150", "102.7436" },
		{ "西山区", DISTRICT, "昆明市", "25.0386", "102.6643" },
		{ "杭州市", CITY, "杭州市", "30.2741", "120.1551" },
		{ "上城区", DISTRICT, "杭州市", "30.2426", "120.1693" },
		{ "拱墅区", DISTRICT, "杭州市", "30.3196", "120.1419" },
		{ "西湖区", DISTRICT, "杭州市", "30.2594", "120.1302" },
		{ "滨江区", DISTRICT, "杭州市", "30.2084", "120.2120" },
		{ "萧山区", DISTRICT, "杭州市", "30.1837", "120.2644" },
		{ "观前街停车场", PARKING, "苏州市", "31.3105", "120.6275" },
		{ "石路停车场", PARKING, "苏州市", "31.3135", "120.5970" },
		{ "苏州站北广场停车场", PARKING, "苏州市", "31.3325", "120.6085" },
		{ "李公堤停车场", PARKING, "苏州市", "31.3050", "120.6900" },
		{ "苏州乐园停车场", PARKING, "苏州市", "31.2980", "120.5545" },
		{ "木渎古镇停车场", PARKING, "苏州市", "31.2620", "120.5190" },
		{ "王府井停车场", PARKING, "北京市", "39.9140", "116.4110" },
		{ "人民广场停车场", PARKING, "上海市", "31.2310", "121.4750" },
	};

	static class Place {
		String name;
		String kind;
		String city;
		GeoPoint pt;
	}

	static final ArrayList<Place> ALL = new ArrayList<Place>();

	static {
		for (int i = 0; i < TABLE.length; i++) {
			Place p = new Place();
			p.name = TABLE[i][0];
			p.kind = TABLE[i][1];
			p.city = TABLE[i][2];
			p.pt = new GeoPoint((int) Math.round(Double.parseDouble(TABLE[i][3]) * 1E6),
					(int) Math.round(Double.parseDouble(TABLE[i][4]) * 1E6));
			ALL.add(p);
		}
	}

	private Places() {
	}

	/** "苏州市" and "苏州" both give "苏州". */
	static String shortCity(String city) {
		if (city == null) {
			return "";
		}
		city = city.trim();
		if (city.length() > 2 && city.endsWith("市")) {
			return city.substring(0, city.length() - 1);
		}
		return city;
	}

	static boolean sameCity(String a, String b) {
		String s = shortCity(a);
		return s.length() > 0 && s.equals(shortCity(b));
	}

	/** Cities rank 1, districts 2, named places 3: the higher, the more specific. */
	private static int level(Place p) {
		if (CITY.equals(p.kind)) {
			return 1;
		}
		if (DISTRICT.equals(p.kind)) {
			return 2;
		}
		return 3;
	}

	private static boolean named(Place p, String address) {
		if (address.indexOf(p.name) >= 0) {
			return true;
		}
		// a city may be written without 市
		return CITY.equals(p.kind) && address.indexOf(shortCity(p.name)) >= 0;
	}

	/**
	 * The most specific known place named in the address: a district before its city, one in
	 * the hinted city (or in a city the address names) before one elsewhere, a longer name before
	 * a shorter one. Null when the address names no known place.
	 */
	static Place geocode(String address, String cityHint) {
		if (address == null) {
			return null;
		}
		Place best = null;
		int bestScore = 0;
		for (int i = 0; i < ALL.size(); i++) {
			Place p = ALL.get(i);
			if (!named(p, address)) {
				continue;
			}
			int near = 0;
			if (sameCity(p.city, cityHint)) {
				near = 2;
			} else if (address.indexOf(shortCity(p.city)) >= 0) {
				near = 1;
			}
			// Matching is a plain substring test against table names, not the address parsing of
			// the real geocoder. The score ranks level first, then nearness, then name length. For
			// "苏州市姑苏区" with hint "苏州", 姑苏区 scores 2000+200+3 = 2203 and 苏州市 scores 1000+200+3 =
			// 1203, so the district wins. Equal scores keep the earlier row because the test is
			// strict: "鼓楼区" with no hint gives the 南京市 row.
			int score = level(p) * 1000 + near * 100 + p.name.length();
			if (score > bestScore) {
				best = p;
				bestScore = score;
			}
		}
		return best;
	}

	/** The places of a city whose name or kind contains the keyword, in table order. */
	static ArrayList<Place> search(String city, String key) {
		ArrayList<Place> found = new ArrayList<Place>();
		for (int i = 0; i < ALL.size(); i++) {
			Place p = ALL.get(i);
			// A keyword matches a row's name or its kind label. Searching "停车场" in 苏州 returns that
			// city's six parking rows in table order. A null or blank city matches no row, since
			// sameCity rejects an empty short name.
			if (sameCity(p.city, city) && (p.name.indexOf(key) >= 0 || p.kind.indexOf(key) >= 0)) {
				found.add(p);
			}
		}
		return found;
	}

	/** The cities that hold a place matching the keyword, each once. */
	static ArrayList<String> citiesWith(String key) {
		ArrayList<String> cities = new ArrayList<String>();
		for (int i = 0; i < ALL.size(); i++) {
			Place p = ALL.get(i);
			// search runs in full for each row whose city is not yet listed. Cities come out in
			// the order of their first matching row, so "停车场" gives 北京市, 上海市, then 苏州市.
			if (!cities.contains(p.city) && !search(p.city, key).isEmpty()) {
				cities.add(p.city);
			}
		}
		return cities;
	}

	/** Great-circle distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// This is the haversine formula on a sphere of radius 6371 km, with the clamp keeping
		// rounding from pushing asin past 1. A step of 0.001 degree of latitude gives about 111 m.
		// Route lengths summed from it are straight-line, unlike the real service's road
		// distances.
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
