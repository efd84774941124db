/*
 * Parses two server JSON shapes into beans kept on the application object. saxCarBean builds a
 * CarDataBean of brands plus, per brand, a flattened list of companies and their series.
 * saxBusiness builds a BusinessBean of areas plus, per area, its sub-circles. Each setter runs
 * only after the whole parse, so any exception, printed and swallowed, leaves the previously
 * stored bean untouched.
 */
package com.fennenex.dudu.utils;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.BusinessBean;
import com.fennenex.dudu.bean.BusinessCircle;
import com.fennenex.dudu.bean.CarDataBean;
import com.fennenex.dudu.bean.CarsFirstPageSortBean.CarsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商圈/车型帮助类
 */
public class BusinessCircleHelper {
    public final static String CAR_VERSION_KEY="CAR_VERSION_KEY";
    public final static String CAR_DATA_KEY="CAR_DATA_KEY";

    /**
     * 解析车型的json
     * @param result
     */
    public static void saxCarBean(String result) {
        try {
            CarDataBean carData=new CarDataBean();
            JSONObject tempObj = (JSONObject) new JSONTokener(result).nextValue();
            // getString returns JSON text whether "data" holds a nested object or a JSON-encoded
            // string, so both forms parse here. The same holds for "carlist" below.
            JSONObject dataObject = (JSONObject) new JSONTokener(tempObj.getString("data")).nextValue();
            //获取汽车品牌的列表
            JSONArray arrays = (JSONArray) new JSONTokener(dataObject.getString("carlist")).nextValue();
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject obj = arrays.getJSONObject(i);
                CarsBean carbrand=new CarsBean();
                // A brand without "brand" keeps an unset name but is still added to brandlist.
                if(obj.has("brand")){
                    carbrand.setName(obj.getString("brand"));
                    carbrand.setIscompany(false);
                }
                if(obj.has("id")){
                    carbrand.setId(obj.getInt("id"));
                }
                if(obj.has("initials")){
                    carbrand.setInitials(obj.getString("initials"));
                }
                if(obj.has("pic")){
                    carbrand.setPic(obj.getString("pic"));
                }

                carData.brandlist.add(carbrand);


                // Flattens each company into the brand's list as a company entry (iscompany true)
                // followed by its series (iscompany false, parentid set to the company id). For
                // example, company 7 with series 21 and 22 gives [7, 21, 22].
                if(obj.has("companys")){
                    JSONArray companysArray=obj.getJSONArray("companys");
                    ArrayList<CarsBean> carsBeanArrayList=new ArrayList<>();
                    for (int j = 0; j < companysArray.length(); j++) {
                        JSONObject companyobj = companysArray.getJSONObject(j);
                        CarsBean carcompany = new CarsBean();
                        // Unlike brand fields, company and series fields are required. A missing
                        // one throws JSONException and abandons the whole parse.
                        carcompany.setId(companyobj.getInt("id"));
                        carcompany.setIscompany(true);
                        carcompany.setName(companyobj.getString("company"));
                        carsBeanArrayList.add(carcompany);
                        JSONArray cararray=companyobj.getJSONArray("series");
                        for (int m = 0; m < cararray.length(); m++) {
                            JSONObject carobj = cararray.getJSONObject(m);
                            CarsBean carsBean=new CarsBean();
                            carsBean.setIscompany(false);
                            carsBean.setId(carobj.getInt("id"));
                            carsBean.setName(carobj.getString("name"));
                            carsBean.setPic(carobj.getString("pic"));
                            carsBean.setPrice(carobj.getInt("price"));
                            String notes="";
                            if(carobj.has("notes")){
                                notes=carobj.getString("notes");
                            }
                            // Notes are set only when present and non-empty by
                            // StringUtils.isEmptyNull.
                            if(!StringUtils.isEmptyNull(notes))
                                carsBean.setNotes(notes);
                            carsBean.setParentid(companyobj.getInt("id"));
                            carsBeanArrayList.add(carsBean);
                        }
                    }
                    // The list is keyed by the brand's id. Brands without "companys" get no entry.
                    carData.busslist.put(carbrand.getId(),carsBeanArrayList);
                }
            }
            // Stored only after every brand parsed.
            JiaZhengApplication.setCarbean(carData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析商圈的json
     * @param result
     */
    public static void saxBusiness(String result) {
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            BusinessBean business=new BusinessBean();
            JSONArray arrays = (JSONArray) jsonParser.nextValue();
            // The root must be an array whose first element is the city object. Later elements are
            // ignored.
            JSONObject cityData = (JSONObject) arrays.get(0);
            // The "city" value names another key in the same object holding the area array. For
            // example, {"city":"bj","bj":[...],"cy":[...]} reads areas from "bj".
            JSONArray city = cityData.getJSONArray(cityData.getString("city"));
            for (int i = 0; i < city.length(); i++) {
                JSONObject ob = city.getJSONObject(i);
                BusinessCircle bus=new BusinessCircle();
                bus.setId(ob.getString("id"));
                bus.setName(ob.getString("name"));
                String listname=ob.getString("listname");
                bus.setListname(listname);
                business.arealist.add(bus);

                // Each area's "listname" likewise names the key, in the city object, of that
                // area's sub-circle array.
                JSONArray area = cityData.getJSONArray(listname);
                ArrayList<BusinessCircle> buss=new ArrayList<>();
                // Each sub-list starts with a synthetic "全部"+name entry carrying the area's own id
                // and listname.
                BusinessCircle bussine=new BusinessCircle();
                bussine.setId(ob.getString("id"));
                bussine.setListname(listname);
                bussine.setName("全部"+ob.getString("name"));
                buss.add(bussine);
                for (int j = 0; j < area.length(); j++) {
                    JSONObject ob1 = area.getJSONObject(j);
                    BusinessCircle bus1=new BusinessCircle();
                    bus1.setId(ob1.getString("id"));
                    bus1.setName(ob1.getString("name"));
                    String listname1=ob1.getString("listname");
                    bus1.setListname(listname1);
                    buss.add(bus1);
                    // The same list object is put on every inner pass, so the map ends up holding
                    // the complete list. An area with an empty sub-array gets no map entry, even
                    // though its synthetic entry was built.
                    business.busslist.put(listname, buss);
                }
            }
            // Stored only after every area parsed.
            JiaZhengApplication.setBusiness(business);
            System.out.println(business.arealist.toString()+"++++++++++++++++++++++++++++++++++++++");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
