package com.fennenex.ralsario.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PayHelp {

	/**
	 * Builds an MD5 signature of the parameters: names are padded to five
	 * characters, sorted by their MD5, joined as name=value pairs, suffixed
	 * with the key and hashed.
	 * 
	 * @param beat
	 *            parameters to sign
	 * @param encrypt_keyword
	 *            key appended before hashing
	 * @return the signature, or null if there are no parameters
	 */
	public static String encryptURL(BasicNameValuePair[] beat, String encrypt_keyword) {
		Map<String, String> beatObject = new HashMap<String, String>();
		if (beat != null) {
			for (BasicNameValuePair valuse : beat) {

				beatObject.put(valuse.getName(), valuse.getValue());
			}
		}
		String MD5Value = null;
		if (beat != null && beat.length != 0) {
			List<String> params_name = new ArrayList<String>();
			for (BasicNameValuePair valuse : beat) {
				String parmarkey = valuse.getName();
				while (parmarkey.length() < 5) {
					parmarkey += "`";
				}
				params_name.add(parmarkey);
			}
			Collections.sort(params_name, new Comparator<String>() {

				@Override
				public int compare(String b1, String b2) {
					return MD5.encode(b1).compareTo(MD5.encode(b2));
				}
			});

			StringBuffer result = new StringBuffer();
			for (String s : params_name) {
				String realefield = s.replaceAll("`", "");
				if (result.toString().equals("")) {
					result.append(realefield).append("=").append(beatObject.get(realefield));
				} else {
					result.append("&").append(realefield).append("=").append(beatObject.get(realefield));
				}

			}
			result.append(encrypt_keyword);
			MD5Value = MD5.encode(result.toString());

		}
		return MD5Value;
	}
}
