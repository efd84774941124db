/*
 * Groups shared constants into nested holder classes: names for the log tag, preferences, database
 * files and statistics endpoints; baseline font and button sizes; colors; and the NetWork enum
 * that AppContext uses to track connectivity. DBUpgradeScripts_FileName is a format pattern whose
 * %1$s placeholder takes one argument. StandardWidth and StandardHeight give the 480x800 baseline
 * the layout was designed against.
 */
package com.pelrimex.common.context;

import android.graphics.Color;

/**
 * 
 * 程序共用常量信息
 * 
 * 
 */
public class Constants {

    /** 普通字符串相关 */
    public static class CommonString {
        /** 应用程序日志TAG名称 */
        public static final String Log_TagName = "PelrimexAndroidCommon";
        /** 用户应用配置文件名称 */
        public static final String SharedPreferences_Name = "PelrimexCommonPreferences";
        /** 应用程序所使用的数据库名称 */
        public static final String DataBase_Name = "PelrimexCommonDb";
        /** 应用程序所使用的数据库结构描述文件名称 */
        public static final String DB_Strutcture_FileName = "InitDbStruts.xml";
        /** 数据库升级脚本文件描述文件名称 */
        public static final String DBUpgradeScripts_FileName = "DBUpgradeScripts_%1$s.xml";
        /** 统计信息的网站路径 */
        public static final String WebSite_Path = "http://android.stats.example/statistics/statistics.html";
        /** 启动统计信息的网站路径 */
        public static final String Start_WebSite_Path = "http://android.stats.example/apps/statistics/startreport.html";
    }

    /** 普通公共尺寸 */
    public static class CommonSize {
        /** 基础字体尺寸 */
        public static final float Base_Font_Size = 8;
        /** 标题字体尺寸 */
        public static final float Title_Font_Size = 22;
        /** 内容字体尺寸 */
        public static final float Content_Font_Size = 19;

        /** 通用按钮的宽度 */
        public static final int Common_Button_Width = 48;
        /** 通用按钮的高度 */
        public static final int Common_Button_Height = 48;

        /** 开发所依据的基本宽度 */
        public static final int StandardWidth = 480;
        /** 开发所依据的基本高度 */
        public static final int StandardHeight = 800;
    }

    /** 普通公共颜色 */
    public static class CommonColor {
        /** 标题字体颜色 */
        public static final int Title_Front = Color.WHITE;
        /** 内容字体颜色 */
        public static final int Content_Front = Color.WHITE;
        /** 内容关键字高亮显示字体颜色 */
        public static final int KeyWord_Front = 0xFFFF4040;
        /** 高亮背景颜色 */
        public static final int HighLight_Background = 0xF068D2FF;
        /** 内容背景色 */
        public static final int Content_Background = 0xF04072E5;
    }

    /** 网络连通性枚举 */
    public enum NetWork {
        /** 正常 */
        Ok("正常", 0x16d6),
        /** 网络不可用 */
        None("无网络", 0xfe),
        /** 网络状态未知 */
        Unknown("未知", 0xfffeefc1);

        /** 说明 */
        private String caption = null;
        /** 关联值 */
        private int value = 0;

        /**
         * Each constant stores a display caption and an associated int, which the getters below
         * read back with fallbacks.
         */
        private NetWork(String caption, int value) {
            this.caption = caption;
            this.value = value;
        }

        /**
         * get caption
         * 
         * @return caption
         */
        public final String getCaption() {
            // A null or blank caption falls back to the constant's name, such as "Ok". None of the
            // three declared captions is blank, so they are returned as written.
            return caption == null || caption.trim().length() == 0 ? name()
                    : caption;
        }

        /**
         * get value
         * 
         * @return value
         */
        public final int getValue() {
            // A value of 0 falls back to the ordinal (Ok 0, None 1, Unknown 2); none of the
            // declared values is 0.
            return value == 0 ? ordinal() : value;
        }
    }
}
