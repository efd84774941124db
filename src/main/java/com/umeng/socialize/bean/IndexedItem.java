/*
 * Holds a named entry with pinyin and sort keys for an alphabetical list grouped by a
 * one-character initial. The initial comes from the first pinyin character of the owning Entry,
 * either when setOwner is called or lazily in getInitial, and getInitial folds other characters
 * into a fallback group. Entry is also Serializable so the owner is stored with the item.
 */
package com.umeng.socialize.bean;

import java.io.Serializable;

/**
 * 带有索引信息的实体对象（用于排序）。
 */
public final class IndexedItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String displayName;
    private String pinyin;
    private String sortName;
    private String remark;
    private Entry owner;
    private int position;
    private long timestamp;
    /**
     * Raw first pinyin character; 0 means not yet derived. matchesInitial compares against this
     * raw value, not the folded one from getInitial.
     */
    public char initial;
    private boolean visible = true;

    private int getPosition() {
        return position;
    }

    private void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    private String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private boolean isVisible() {
        return visible;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Entry getOwner() {
        return owner;
    }

    public void setOwner(Entry owner) {
        this.owner = owner;
        if (owner != null) {
            // Assumes a non-empty pinyin, since charAt(0) on an empty string throws; a null owner
            // keeps the previous initial.
            this.initial = owner.pinyin.charAt(0);
        }
    }

    /**
     * Returns true when the other item has a later timestamp, or differs in visibility, pinyin, or
     * a non-null sortName; a null argument gives false.
     */
    private boolean isNewerThan(IndexedItem another) {
        if (another != null) {
            if (another.timestamp > timestamp) {
                return true;
            } else if (another.visible != visible) {
                return true;
            } else if (!another.pinyin.equals(pinyin)) {
                return true;
            } else if (another.sortName != null && !another.sortName.equals(sortName)) {
                return true;
            }
        }
        return false;
    }

    public char getInitial() {
        if (initial == 0 && owner != null) {
            initial = owner.pinyin.charAt(0);
        }
        if (initial != 0) {
            char c = initial;
            // These exclusive bounds cover exactly A-Z and a-z, so e.g. 'q' is kept while '3' or
            // '#' falls through toward the fallback.
            if (('@' < c && c < '[') || ('`' < c && c < '{')) {
                return initial;
            }
            // One specific non-Latin character is also kept as its own group.
            if (initial == "常".charAt(0)) {
                return initial;
            }
        }
        return "符".charAt(0);
    }

    public boolean matchesInitial(String initial) {
        return initial != null && initial.equals(String.valueOf(this.initial));
    }

    public static final class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pinyin;
        public String text;
    }
}
