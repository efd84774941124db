/*
 * Holds a payment title, body text and a list of ButtonBean entries, each with an id, label text
 * and tag string. Every member is an accessor that stores or returns the reference as given.
 */
package com.fennenex.dudu.order.Bean;

import java.util.List;

public class OrderPayBean {

    private String paytitle;
    private String paytext;

    /**
     * Returned as stored, so changes made through the getter alter this bean's list.
     */
    private List<ButtonBean> btnlist;

    public String getPaytitle() {
        return paytitle;
    }

    public void setPaytitle(String paytitle) {
        this.paytitle = paytitle;
    }

    public String getPaytext() {
        return paytext;
    }

    public void setPaytext(String paytext) {
        this.paytext = paytext;
    }

    public List<ButtonBean> getBtnlist() {
        return btnlist;
    }

    public void setBtnlist(List<ButtonBean> btnlist) {
        this.btnlist = btnlist;
    }

    /**
     * Inner, not static: creating a ButtonBean needs an enclosing OrderPayBean instance, as in
     * outer.new ButtonBean().
     */
    public class ButtonBean {
        private String id;
        private String btntext;
        private String tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBtntext() {
            return btntext;
        }

        public void setBtntext(String btntext) {
            this.btntext = btntext;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
