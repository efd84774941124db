/*
 * Stand-in server, Baidu's place search (api.map.baidu.com/place/v2/search), which the older version's address
 * screens call: it searches the places this server holds, the shops of the bookings area, by name or address.
 * Places of the asked region come first, then the others (the search is not limited to the region, as Baidu's is
 * not without city_limit). Baidu's envelope: {status, message, total, results: [{name, address, location}]}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class BaiduPlaces implements StandInServer.Area {

	private final Salon salon;
	private final SalonOrders orders;

	BaiduPlaces(Salon salon, SalonOrders orders) {
		this.salon = salon;
		this.orders = orders;
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (!"api.map.baidu.com".equals(request.host) || !request.path.equals("/place/v2/search")) {
			return null;
		}
		// the older screens encode the words before the request encodes them again
		String q = URLDecoder.decode(String.valueOf(request.params.get("q")), "UTF-8").trim();
		String region = URLDecoder.decode(String.valueOf(request.params.get("region")), "UTF-8");
		String code = null;
		for (JSONObject city : salon.cities) {
			if (region.startsWith(city.getString("name"))) {
				code = city.getString("code");
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<JSONObject> elsewhere = new ArrayList<JSONObject>();
		synchronized (orders.shops) {
			for (JSONObject shop : orders.shops) {
				if (q.length() > 0 && (shop.getString("name").contains(q) || shop.getString("address").contains(q))) {
					JSONObject place = new JSONObject().put("name", shop.getString("name")).put("address", shop.getString("address"))
							.put("location", new JSONObject().put("lat", shop.getString("latitude")).put("lng", shop.getString("longitude")));
					(shop.getString("city").equals(code) ? found : elsewhere).add(place);
				}
			}
		}
		found.addAll(elsewhere);
		return StandInServer.Reply.json(new JSONObject().put("status", 0).put("message", "ok").put("total", found.size())
				.put("results", new JSONArray(found)));
	}
}
