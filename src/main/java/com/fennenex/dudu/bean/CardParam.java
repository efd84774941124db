/*
 * Holds a card's discount rate, a cut amount and the card's id.
 */
package com.fennenex.dudu.bean;

public class CardParam {

    private  double cardDiscount;//折扣
    private  float disCardCut;//立减
    private  long disCardId;

    public  void setCardDiscount(double cardDiscount) {
        this.cardDiscount = cardDiscount;
    }

    public  void setDisCardCut(float disCardCut) {
        this.disCardCut = disCardCut;
    }

    public  void setDisCardId(long disCardId) {
        this.disCardId = disCardId;
    }

    /**
     * A stored 0, including the default of a new object, reads back as 1; after
     * setCardDiscount(0.85) this returns 0.85.
     */
    public  double getCardDiscount() {
        return cardDiscount==0?1:cardDiscount;
    }

    public  float getDisCardCut() {
        return disCardCut;
    }

    public  long getDisCardId() {
        return disCardId;
    }
}
