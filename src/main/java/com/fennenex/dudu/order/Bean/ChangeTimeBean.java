/*
 * Holds two int codes, a message and a discount price kept as a String. The fields are protected,
 * so ChangeLocationBean can reach them directly.
 */
package com.fennenex.dudu.order.Bean;

public class ChangeTimeBean {

    /**
     * Starts at -1, as does yfstate, so a value never set can be told apart from 0.
     */
    protected int sstflag = -1;
    protected String sstmessage;
    protected String discountprice;
    protected int yfstate = -1;

    public int getSstflag() {
        return sstflag;
    }

    public void setSstflag(int sstflag) {
        this.sstflag = sstflag;
    }

    public String getSstmessage() {
        return sstmessage;
    }

    public void setSstmessage(String sstmessage) {
        this.sstmessage = sstmessage;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public int getYfstate() {
        return yfstate;
    }

    public void setYfstate(int yfstate) {
        this.yfstate = yfstate;
    }
}
