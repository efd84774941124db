/*
 * Carries a list of MemberCardBean together with an int stored as mangerHashCode.
 */
package com.fennenex.dudu.manager;

import com.fennenex.dudu.bean.MemberCardBean;

import java.util.List;

public class SelectMemberCardEvent {

    private List<MemberCardBean> memberCardBeans;
    private int mangerHashCode;

    public SelectMemberCardEvent(int mangerHashCode, List<MemberCardBean> memberCardBeans){
        this.memberCardBeans = memberCardBeans;
        this.mangerHashCode = mangerHashCode;
    }

    /**
     * Returns the list reference that the constructor or the setter stored.
     */
    public List<MemberCardBean> getMemberCardBean() {
        return memberCardBeans;
    }

    public void setMemberCardBean(List<MemberCardBean> memberCardBeans) {
        this.memberCardBeans = memberCardBeans;
    }

    public int getMangerHashCode() {
        return mangerHashCode;
    }

    public void setMangerHashCode(int mangerHashCode) {
        this.mangerHashCode = mangerHashCode;
    }
}
