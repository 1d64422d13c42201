/*
 * Holds update state in mutable static fields shared across the process: server and local version
 * numbers, a force-update flag, the update text, and the download URL and folder.
 */
package com.hh85.mamaquan.data;

public class UpdateInformation {
    public static String appname = "app名字";
    public static String downloadDir = "zhenghun";
    public static int serverVersion = 1; //最新版本号
    public static int localVersion = 1; //本地版本号
    public static int serverFlag = 0; //强制更新标志
    public static int lastForce = 0; //最新强制更新
    public static String versionName = "本地版本名";//本地版本名
    public static String upgradeinfo = "";// 更新内容
    public static String updateurl = "";
}
