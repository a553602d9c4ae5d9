/*
 * String constants used as preference store names and entry keys; as interface fields they are
 * implicitly public, static and final.
 */
package com.rensano.stasdk.constants;

public interface SharePrefConstant {
	String NAME_DEFAULT = "stasdk";
	String START_TIME = "start_time";
	String ENDTIME = "endTime";
	String APP_ID = "app_id";
	String PACKAGENAME = "packageName";
	String TUID = "tuid";
	String USERNAME = "userName";
	String DIFFTIME = "difftime";
	String KEY_GPU_INFO = "key_gpu_info";
	String KEY_CPU_TYPE = "key_cpu_type";
	String SPLASHID = "splashId";
	String BANNERID = "bannerId";
	String INNERID = "innerId";
}
