[
{"id":"101","type":"2","ad_position":"1","ad_stop_time":"3","pic_path":"http://stat.adserver.example/files/splash.png","href_path":"http://stat.adserver.example/files/game.html","down_path":"http://stat.adserver.example/files/game.apk","click_url":"http://stat.adserver.example/track/click?id=101","show_url":"http://stat.adserver.example/track/show?id=101","package_name":"com.example.adgame","game_name":"AdGame"},
{"id":"102","type":"1","ad_position":"2","ad_stop_time":"5","pic_path":"http://stat.adserver.example/files/full.png","href_path":"","down_path":"http://stat.adserver.example/files/game.apk","click_url":"","show_url":"","package_name":"com.example.adgame","game_name":"AdGame"},
{"id":"103","type":"1","ad_position":"3","ad_stop_time":"5","pic_path":"http://stat.adserver.example/files/half.png","href_path":"","down_path":"http://stat.adserver.example/files/game.apk","click_url":"","show_url":"","package_name":"com.example.adgame","game_name":"AdGame"}
]
