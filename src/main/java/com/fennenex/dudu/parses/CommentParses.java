/*
 * Converts a comments reply into a list of CommentBean. When "code" is 0, each element of the
 * "data" array supplies the comment's text, phone, times, anonymity, score and counts. Its
 * "imginfo" and "appendimginfo" arrays each become two parallel string lists, one of full URLs and
 * one of mini URLs. Each index is then paired into an ImageItem list kept in a separate field for
 * original and appended pictures. Image fields are only set when their key holds a non-null value.
 */
package com.fennenex.dudu.parses;

import com.fennenex.android.lib.network.parse.AbstractParser;
import com.fennenex.dudu.bean.CommentBean;
import com.fennenex.dudu.bean.CommonBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.wuba.photolib.util.ImageItem;

public class CommentParses extends AbstractParser<CommonBean>{

	/**
	 * Returns an empty list unless "code" is 0. Each comment is added only after all its fields
	 * are read. A failure in one element therefore drops that comment and every later one, and the
	 * list holds only the earlier ones.
	 */
	public static ArrayList<CommentBean> parserString(String result){
		ArrayList<CommentBean> comments=new ArrayList<CommentBean>();
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject response = (JSONObject) jsonParser.nextValue();
			int code = response.getInt("code");
			if(code==0){
		        JSONTokener temp = new JSONTokener(response.getString("data"));
		        JSONArray array = (JSONArray) temp.nextValue();
		        for (int i=0; i<array.length(); i++){
		        	CommentBean comment=new CommentBean();
		            JSONObject json = array.getJSONObject(i);

                    // isNull is true for both a missing key and a JSON null, so either case stores
                    // "" instead of throwing.
                    if(json.isNull("desc")) {
                        comment.setDesc("");
                    } else {
                        comment.setDesc(json.getString("desc"));
                    }
		            comment.setUserphone(json.getString("mobile"));
		            if(json.isNull("createtime")) {
                        comment.setCreatetime("");
                    } else {
                        comment.setCreatetime(json.getString("createtime"));
                    }
		            // Only the value 1 counts as anonymous; 0, 2 or any other number gives false.
		            comment.setAnonymous(json.getInt("anonymous")==1);
		            comment.setScore(json.getInt("score"));
		            comment.setCount(json.getInt("count"));
		            // These keys are required: a missing "appenddesc" or "appendtime" throws and
		            // stops the whole parse.
		            comment.setAddComment(json.getString("appenddesc"));
		            comment.setAddTime(json.getString("appendtime"));

                    if(!json.isNull("imginfo")) {
                        JSONArray picarray=json.getJSONArray("imginfo");
                        ArrayList<String> imginfo=new ArrayList<String>();
                        ArrayList<String> imginfo_s=new ArrayList<String>();
                        // Every picture object must carry both "img" and "miniimg". This keeps the
                        // two lists the same length, so index k in one matches index k in the
                        // other.
                        for(int k=0;k<picarray.length();k++){
                            imginfo.add(picarray.getJSONObject(k).getString("img"));
                            imginfo_s.add(picarray.getJSONObject(k).getString("miniimg"));
                        }
                        comment.setImginfo(imginfo);
                        comment.setImginfo_s(imginfo_s);

                        for (int k = 0;k < imginfo.size();k++){
                            ImageItem imageItem = new ImageItem();
                            imageItem.setUrl(imginfo.get(k));
                            imageItem.setMiniurl(imginfo_s.get(k));
                            // The ImageItem list is created on first use, so an empty "imginfo"
                            // array sets the two string lists to empty but leaves the evaluation
                            // list unset.
                            if (comment.getEvaluationList() == null){
                                comment.setEvaluationList(new ArrayList<ImageItem>());
                            }
                            comment.getEvaluationList().add(imageItem);
                        }
                    }
                    // Same handling as "imginfo", but the results go into the appended-picture
                    // fields and the separate appended ImageItem list.
                    if(!json.isNull("appendimginfo")) {
                        JSONArray picarray=json.getJSONArray("appendimginfo");
                        ArrayList<String> imginfo=new ArrayList<String>();
                        ArrayList<String> imginfo_s=new ArrayList<String>();
                        for(int k=0;k<picarray.length();k++){
                            imginfo.add(picarray.getJSONObject(k).getString("img"));
                            imginfo_s.add(picarray.getJSONObject(k).getString("miniimg"));
                        }
                        comment.setAppendimginfo(imginfo);
                        comment.setAppendimginfo_s(imginfo_s);

                        for (int k = 0;k < imginfo.size();k++){
                            ImageItem imageItem = new ImageItem();
                            imageItem.setUrl(imginfo.get(k));
                            imageItem.setMiniurl(imginfo_s.get(k));
                            if (comment.getAppendvaluationList() == null){
                                comment.setAppendvaluationList(new ArrayList<ImageItem>());
                            }
                            comment.getAppendvaluationList().add(imageItem);
                        }
                    }
                    comments.add(comment);
                }
			}
		} catch (Exception e) {	}
		return comments;
	}

}
