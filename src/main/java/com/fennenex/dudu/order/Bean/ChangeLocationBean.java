/*
 * Adds a ShoesBean, three int flags and two message strings to the fields inherited from
 * ChangeTimeBean; every member here is a getter or setter without checks. The int flags here start
 * at Java's default 0, unlike the -1 starting values in ChangeTimeBean.
 */
package com.fennenex.dudu.order.Bean;

public class ChangeLocationBean extends ChangeTimeBean {


    /**
     * Returned as stored, so callers share the same ShoesBean instance.
     */
    private ShoesBean shoeshineDto;
    private int dflag;
    private String dmessage;
    private int sflag;
    private String smessage;
    private int cflag;

    public ShoesBean getShoeshineDto() {
        return shoeshineDto;
    }

    public void setShoeshineDto(ShoesBean shoeshineDto) {
        this.shoeshineDto = shoeshineDto;
    }


    public int getDflag() {
        return dflag;
    }

    public void setDflag(int dflag) {
        this.dflag = dflag;
    }

    public String getDmessage() {
        return dmessage;
    }

    public void setDmessage(String dmessage) {
        this.dmessage = dmessage;
    }

    public int getSflag() {
        return sflag;
    }

    public void setSflag(int sflag) {
        this.sflag = sflag;
    }

    public String getSmessage() {
        return smessage;
    }

    public void setSmessage(String smessage) {
        this.smessage = smessage;
    }

    public int getCflag() {
        return cflag;
    }

    public void setCflag(int cflag) {
        this.cflag = cflag;
    }
}
