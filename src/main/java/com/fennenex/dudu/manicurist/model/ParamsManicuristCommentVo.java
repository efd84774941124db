/*
 * Carries the string parameters of a manicurist comment query.
 * ManicuristService.queryManicuristComment always sends the id, and sends the stars, per-page and
 * page values only when they are non-empty.
 */
package com.fennenex.dudu.manicurist.model;

import java.io.Serializable;

/**
 * 描述：美甲师(单一)的点评信息的请求参数
 **/
public class ParamsManicuristCommentVo implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * 美甲师id
     **/
    private String paramsMid;
    /**
     * 星级
     **/
    private String paramsStars;
    /**
     * 每页显示数量
     **/
    private String paramsPerPage;
    /**
     * 当前页
     **/
    private String paramsPage;

    /**
     * queryManicuristComment reads the id twice, once as the "mid" parameter and once inside the
     * URL path, so it has to be set before a query is made.
     */
    public String getParamsMid() {
        return paramsMid;
    }

    public void setParamsMid(String paramsMid) {
        this.paramsMid = paramsMid;
    }

    /**
     * When this is empty, the query has no stars filter at all.
     */
    public String getParamsStars() {
        return paramsStars;
    }

    public void setParamsStars(String paramsStars) {
        this.paramsStars = paramsStars;
    }

    public String getParamsPerPage() {
        return paramsPerPage;
    }

    public void setParamsPerPage(String paramsPerPage) {
        this.paramsPerPage = paramsPerPage;
    }

    public String getParamsPage() {
        return paramsPage;
    }

    public void setParamsPage(String paramsPage) {
        this.paramsPage = paramsPage;
    }
}
