/*
 * Builds signed GET requests for manicurist data, covering a profile, a page of comments and a
 * search, and returns the raw response text. Remote and signature failures propagate to the
 * caller. Every request uses UTF-8, the shared timeout and no extra headers. A lazily created
 * instance serves all callers, and a static field records the current manicurist id for other code
 * to read and write.
 */
package com.fennenex.dudu.manicurist.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.manicurist.model.ParamsManicuristCommentVo;

import java.util.HashMap;
import java.util.Map;

public class ManicuristService {
    private static ManicuristService manicuristService;
    //当前美甲师到底是谁
    public static String CURRENT_MANICURIST_ID = "";

    /**
     * Created on the first call and reused after that.
     */
    public static ManicuristService getInstance() {
        if (manicuristService == null) {
            manicuristService = new ManicuristService();
        }
        return manicuristService;
    }

    /**
     * 查询美甲师的基本资料
     *
     * @param mid
     * @throws RemoteAccessException
     * @throws MySignatureException
     */
    public String queryManicuristInfo(String mid) throws RemoteAccessException,
            MySignatureException {
        Map<String, String> queryMap = new HashMap<>();
        // The profile URL is the API base plus the MANICURIST_INFO setting; the comment query
        // builds on the same setting.
        String url = MyApplication.BASE_URL_API + Setting.getSetting("MANICURIST_INFO");
        queryMap.put("mid", mid);
        HttpRequesterSignature request = new HttpRequesterSignature(url,
                queryMap, "GET", "UTF-8",
                HttpConstant.TIMEOUT_IN_SECOND);
        return request.doRequest();
    }

    /**
     * 查询美甲师的五星点评
     *
     * @param vo
     * @return
     * @throws RemoteAccessException
     * @throws MySignatureException
     */
    public String queryManicuristComment(ParamsManicuristCommentVo vo) throws RemoteAccessException,
            MySignatureException {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("mid", vo.getParamsMid());
        // Optional values are left out of the query whenever StringUtil.isEmpty reports them
        // empty.
        if (!StringUtil.isEmpty(vo.getParamsStars())) {
            queryMap.put("stars", vo.getParamsStars());
        }
        if (!StringUtil.isEmpty(vo.getParamsPerPage())) {
            queryMap.put("per_page", vo.getParamsPerPage());
        }
        if (!StringUtil.isEmpty(vo.getParamsPage())) {
            queryMap.put("page", vo.getParamsPage());
        }
        // The path appends "s/", the id and "/comments" to the profile path, so a setting ending
        // in "manicurist" gives ".../manicurists/<mid>/comments". The id is also sent as the "mid"
        // parameter.
        String url = MyApplication.BASE_URL_API + Setting.getSetting("MANICURIST_INFO") + "s/" + vo.getParamsMid() + "/comments";
        HttpRequesterSignature request = new HttpRequesterSignature(url,
                queryMap, "GET", "UTF-8",
                HttpConstant.TIMEOUT_IN_SECOND);
        return request.doRequest();
    }

    public String searchManicurist(String q, String city) throws RemoteAccessException, MySignatureException {
        Map<String, String> queryMap = new HashMap<String, String>();
        // This path is fixed rather than read from Setting. Both q and city are put into the query
        // even when empty.
        String url = MyApplication.BASE_URL_API + "/user/manicurists/search";
        queryMap.put("q", q);
        queryMap.put("city", city);
        HttpRequesterSignature request = new HttpRequesterSignature(url,
                queryMap, "GET", "UTF-8",
                HttpConstant.TIMEOUT_IN_SECOND);
        return request.doRequest();
    }
}
