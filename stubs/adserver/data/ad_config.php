{"ad_show":"dbgj","ad_positions":"1,2,3","ad_show_time":"5","sdk_config":"{\"app_id\":\"1105001\",\"id1\":\"3001\",\"id2\":\"3002\",\"id3\":\"3003\"}"}
