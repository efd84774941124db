/*
 * Builds skill-group entries from server JSON. The array overload calls the object overload for
 * each element and keeps only non-null results. Each element must wrap its data in a "cardinfo"
 * object with "id" and "name".
 */
package lib.wuba.im.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillGroupBean implements Serializable
{
    
    private long   id;
    private String name;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * A null or empty array gives an empty list, never null. A non-object element throws inside
     * the loop and ends it, so only the beans built before it are returned.
     */
    public static ArrayList<SkillGroupBean> createByJson(JSONArray jo)
    {
        ArrayList<SkillGroupBean> beans = new ArrayList<SkillGroupBean>();
        if (jo == null || jo.length() == 0)
        {
            return beans;
        }
        else
        {
            try
            {
                for (int i = 0; i < jo.length(); i++)
                {
                    SkillGroupBean bean;
                    JSONObject ob = jo.getJSONObject(i);
                    bean = createByJson(ob);
                    if (bean != null)
                    {
                        beans.add(bean);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return beans;
        }
    }

    /**
     * Returns null if jo is null or has no "cardinfo". If "id" parses but "name" is missing, the
     * bean is already created, so it comes back with its id set and a null name.
     */
    public static SkillGroupBean createByJson(JSONObject jo)
    {
        SkillGroupBean bean = null;
        if (jo == null)
        {
            return bean;
        }

        try
        {
            JSONObject cardinfo = jo.getJSONObject("cardinfo");
            bean = new SkillGroupBean();
            bean.setId(cardinfo.getLong("id"));
            bean.setName(cardinfo.getString("name"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return bean;
    }

}
