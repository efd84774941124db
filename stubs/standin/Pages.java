/*
 * Stand-in server, web pages: the pages that the app's web containers load (the web home, the
 * service pages, the price list, the member-card pages, help, points), each with its title and with
 * the app's own links (ralsario://...) where the page would have them. Pages are computed from the
 * request (city, user, account) and the server's state; dynamic_url of the home configuration
 * hands their addresses to the app.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pages implements StandInServer.Area {

	static final String WEB = "https://www.service.example";

	private final StandInServer server;

	Pages(StandInServer server) {
		this.server = server;
	}

	/** The pages the app opens by key (MyHelp.getNativeUrl), as the home configuration's dynamic_url. */
	public JSONArray urls() throws JSONException {
		return new JSONArray().put(new JSONObject().put("priceList", WEB + "/price.html")
				.put("disCardList", WEB + "/card/list.html").put("disCardType", WEB + "/card/type.html")
				.put("exchangeDisCard", WEB + "/card/exchange.html").put("privilege", WEB + "/card/privilege.html")
				.put("vipHelp", WEB + "/card/help.html"));
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		String path = request.path;
		String city = cityName(request.param("cityId"));
		StringBuilder body = new StringBuilder();
		String title;
		if (path.equals("/home.html")) {
			title = "服务首页";
			body.append(link("ralsario://mainActivity", "首页")).append(link("ralsario://mainActivity?from=2", "订单"))
					.append(link("ralsario://membertab", "会员卡"));
			for (Home.Service service : server.home.services()) {
				body.append(link("ralsario://showWebg?url=" + WEB + "/service.html?id=" + service.logicId + "&title=" + service.name,
						service.name));
			}
			body.append(link("ralsario://webprice?url=" + WEB + "/price.html&title=价格表", "价格表"))
					.append(link("ralsario://web2cardbuy?url=" + WEB + "/card/type.html", "购买会员卡"))
					.append(link("ralsario://showWebIntegral?url=" + WEB + "/integral.html", "积分商城"))
					.append(link("ralsario://myCoupon", "代金券"))
					.append(link("ralsario://showWeb?url=" + WEB + "/help.html", "帮助中心"));
		} else if (path.equals("/service.html")) {
			Home.Service service = server.home.service(StandInServer.parseInt(request.param("id")));
			if (service == null) {
				return page(404, "服务不存在", "<p>没有这项服务</p>");
			}
			title = service.name;
			body.append("<p>").append(service.note).append("</p><p>").append(city).append(" ").append(service.price)
					.append(service.unit).append("</p>");
			body.append(link(server.payments.booking(service), "立即预约"));
			body.append(link("ralsario://webprice?url=" + WEB + "/price.html&title=价格表", "价格表"));
			if (service.name.contains("美甲")) {
				body.append(link("ralsario://manicureSearch", "找美甲师"));
			}
			body.append(link("ralsario://customerservicechat/chat", "在线客服"));
		} else if (path.equals("/price.html")) {
			title = "价格表";
			body.append("<p>").append(city).append("</p>");
			for (Home.Service service : server.home.services()) {
				body.append("<p>").append(service.name).append(" ").append(service.price).append(service.unit).append("</p>");
			}
		} else if (path.equals("/card/type.html") || path.equals("/card/list.html")) {
			title = path.endsWith("type.html") ? "购买会员卡" : "会员卡";
			body.append("<p>").append(city).append("</p>");
			String business = request.param("bussiness");
			synchronized (server.cards.batches) {
				for (JSONObject card : server.cards.batches.values()) {
					if (business == null || business.length() == 0 || business.equals(card.optString("commonBussiness"))) {
						body.append("<p>").append(card.optString("cardName")).append(" 售价").append(card.optString("sellPrice"))
								.append("元 面值").append(card.optString("parPrice")).append("元</p>")
								.append(link("ralsario://paycard?batchId=" + card.optString("batchId"), "购买" + card.optString("cardName")));
					}
				}
			}
			body.append(link("ralsario://showWeb?url=" + WEB + "/card/privilege.html", "会员权益"));
		} else if (path.equals("/card/privilege.html")) {
			title = "会员权益";
			body.append("<p>会员下单享折扣，余额可用于全部服务</p>")
					.append(link("ralsario://showWeb?url=" + WEB + "/card/help.html", "会员帮助"));
		} else if (path.equals("/card/help.html")) {
			title = "会员帮助";
			body.append("<p>会员卡购买后即时到账，不可提现</p>").append(link("ralsario://customerservicechat/chat", "在线客服"));
		} else if (path.equals("/card/exchange.html")) {
			title = "兑换成功";
			body.append("<p>会员卡已兑换到 ").append(request.param("phone") == null ? "" : request.param("phone"))
					.append(" 的账户</p>").append(link("ralsario://membertab", "查看会员卡"));
		} else if (path.equals("/help.html")) {
			title = "帮助中心";
			body.append("<p>预约后服务人员按时上门；未开始的订单可取消</p>")
					.append(link("ralsario://customerservicechat/chat", "在线客服"))
					.append(link("ralsario://feedback", "意见反馈"));
		} else if (path.equals("/integral.html")) {
			title = "积分商城";
			body.append("<p>积分可兑换代金券</p>").append(link("ralsario://openDuibaUrl?url=" + WEB + "/mall.html", "去兑换"));
		} else if (path.equals("/mall.html")) {
			title = "兑换商城";
			body.append("<p>10元代金券 1000积分</p>");
		} else if (path.equals("/fenxiang.html")) {
			title = "分享有礼";
			body.append("<p>邀请好友下单，双方各得代金券</p>");
		} else if (path.equals("/jz/app/membercard.html")) {
			title = "会员卡";
			body.append(link("ralsario://web2cardbuy?url=" + WEB + "/card/type.html", "购买会员卡"));
		} else if (path.equals("/lirencore/home/order/index")) {
			title = "我的订单";
			body.append(link("ralsario://mainActivity?from=2", "查看订单"));
		} else {
			return null;
		}
		return page(200, title, body.toString());
	}

	private String cityName(String cityId) {
		synchronized (server.cities) {
			for (JSONObject city : server.cities) {
				if (city.optString("cityid").equals(cityId)) {
					return city.optString("cityname");
				}
			}
		}
		return "";
	}

	private static String link(String href, String text) {
		return "<a href=\"" + href + "\">" + text + "</a> ";
	}

	private static StandInServer.Reply page(int status, String title, String body) throws Exception {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
		return new StandInServer.Reply(status, "text/html; charset=utf-8", page.getBytes("UTF-8"));
	}
}
