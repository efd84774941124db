/*
 * Describes one payment option as shown in a chooser: its name, subtitle, corner label, text
 * colour, display order and type code, plus selected and display flags kept as ints. The class
 * only stores values through plain setters and getters and gives no meaning to the int values of
 * selected and display.
 */
package com.fennenex.dudu.bean;

/**
 * 支付方式
 */
public class PayMethodBean {
    /**
     * 是否选中状态
     */
    private int selected;
    /**
     * 默认展现的顺序
     */
    private int sort;
    /**
     * 支付方式的名称
     */
    private String payName;
    /**
     * 支付方式的在UI上展示的副标题信息
     */
    private String payDesc;
    /**
     * 支付方式的类型
     */
    private int payType;
    /**
     * 字体颜色
     */
    private String wordColor;
    /**
     * 需要在上标显示的内容
     */
    private String cornerDesc;
    /**
     * Visibility flag read through getDisplay; like selected, it is an int with no range check.
     */
    private int display;

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public void setCornerDesc(String cornerDesc) {
        this.cornerDesc = cornerDesc;
    }

    public int getSelected() {
        return selected;
    }

    public int getSort() {
        return sort;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public int getPayType() {
        return payType;
    }

    public String getWordColor() {
        return wordColor;
    }

    public String getCornerDesc() {
        return cornerDesc;
    }

    /**
     * 是否展示
     */
    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
