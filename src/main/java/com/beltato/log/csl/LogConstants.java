/*
 * Process-wide log switches and settings. The values here are the built-in defaults;
 * LogUtil.initForLocal overwrites them from LogConfigFile, and InitControl fills LogConfigFile from
 * the log config server.
 */
package com.beltato.log.csl;

public class LogConstants {

	/** 日志标签及文件名前缀 */
	public static String LOG_HEAD = "";

	/** d/e 打印到控制台 */
	public static boolean SWITCH_ANDROID = true;
	/** s(执行流程) 打印到控制台 */
	public static boolean SWITCH_TASK_ANDROID = true;
	/** d/e 写入文件 */
	public static boolean SWITCH_KPFILE = true;
	/** s(执行流程) 写入文件 */
	public static boolean SWITCH_TASK_FILE = true;
	/** 文件加密 */
	public static boolean SWITCH_ENCRYPT_FILE = false;
	/** 网络加密 */
	public static boolean SWITCH_ENCRYPT_NET = false;
	/** 是否需要上传log */
	public static boolean SWITCH_NEEDSENDLOG = false;
	/** 是否需要上传崩溃日志 */
	public static boolean SWITCH_NEEDCRASHLOG = false;

	/** 自定义参数 URL参数 */
	public static String PARAM_CUSTOM = "";
	/** 上传log的地址(由网络配置下发) */
	public static String URL_UPLOAD = "";
	/** 获取网络配置的地址 */
	public static final String URL_CONFIG = "http://log.vendor.example/Log/Config";

	/** 当前手机的IMEI */
	public static String LOG_IMEI_SELF = "";
	/** 需要上传日志的IMEI 多个 */
	public static String LOG_IMEI_NEED = "";
	/** 服务器时间偏差(毫秒) */
	public static long CONFIG_OFFSETTIME = 0;
}
