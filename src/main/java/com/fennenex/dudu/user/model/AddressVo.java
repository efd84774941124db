/*
 * Serializable holder for one stored address, filled either through setters or from a server JSON
 * object. The JSON constructor URL-decodes the two text fields as UTF-8 and copies coordinates and
 * the timestamp as they are.
 */
package com.fennenex.dudu.user.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class AddressVo implements Serializable
{

  /**
   * Changing this value stops older serialized copies from being read back.
   */
  private static final long serialVersionUID = -909119253062267290L;
  private String            addressNO;
  private String            addressNameInfo;
  /**
   * Coordinates are kept as strings exactly as the JSON gives them; no number parsing is done
   * here.
   */
  private String            latitude;
  private String            longtitude;
  private long              lastUpdated;

  public String getAddressNameInfo()
  {
    return addressNameInfo;
  }

  public void setAddressNameInfo(String addressNameInfo)
  {
    this.addressNameInfo = addressNameInfo;
  }

  public String getAddressNO()
  {
    return addressNO;
  }

  public void setAddressNO(String addressNO)
  {
    this.addressNO = addressNO;
  }

  public String getLatitude()
  {
    return latitude;
  }

  public void setLatitude(String latitude)
  {
    this.latitude = latitude;
  }

  public String getLongtitude()
  {
    return longtitude;
  }

  public void setLongtitude(String longtitude)
  {
    this.longtitude = longtitude;
  }

  public long getLastUpdated()
  {
    return lastUpdated;
  }

  public void setLastUpdated(long lastUpdated)
  {
    this.lastUpdated = lastUpdated;
  }

  public AddressVo(JSONObject jsonObject) {
    try
    {
      // The JSON key "addressInfo" fills addressNameInfo. A missing key gives "", which decodes to
      // "". Example: "Main+St%2C5" becomes "Main St,5".
      addressNameInfo = URLDecoder.decode(jsonObject.optString("addressInfo"), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    try
    {
      // The key "detailedAddressInfo" fills addressNO, not a separate detail field.
      addressNO = URLDecoder.decode(jsonObject.optString("detailedAddressInfo"), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    latitude = jsonObject.optString("latitude");
    // The JSON key is "longitude", but it is stored in the longtitude field.
    longtitude = jsonObject.optString("longitude");
    // A missing or non-numeric value gives 0.
    lastUpdated = jsonObject.optLong("lastUpdated");
  }

  public AddressVo(){}



}
