/*
 * App-wide constants: notification ids, time limits in milliseconds, ad unit ids, settings keys,
 * the notification channel id, default server and client fields, type and parameter names, and a
 * log date pattern.
 */
package ralnera.steffenrvs.ralnera.feature_note.data

object Constants {

    // Integers
    const val SERVER_NOTIFICATION_ID = 1
    const val CLIENT_NOTIFICATION_ID = 2

    // Long
    const val INTERSTITIAL_TIME = 30*1000L
    /**
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     */
    const val MAX_INTERSTITIAL_TIME = 15*60*1000L
    /**
     * 1 * 1 * 1000 = 1000 ms, so the reconnect timer starts at one second; the next constant gives
     * its 900000 ms (15 minute) limit.
     */
    const val BILLING_RECONNECT_START_TIMER_MILLISECONDS = 1*1L *1000
    const val BILLING_RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15*60*1000L



    //    Advertisement Unit Id's
    const val BANNER_ADD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/6300978111"
    const val BANNER_ADD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID"
    const val INTERSTITIAL_UNIT_ID_TEST = "ca-app-pub-3940256099942544/1033173712"
    const val INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"

    const val TEST_ADS = false


    //Save Locations
    const val SAVE_LOCATION_APP_SETTINGS = "appSettings"

    //Keys
    const val KEY_ADVERTISEMENTS_REMOVED = "advertisementsRemoved"
    const val KEY_HIDE_CHESS_SCANNER = "hideChessScanner"


    //Channel id's
    const val CHANNEL_ID = "tcp_udp_server_client"

    //Default values
    const val DEFAULT_SERVER_NAME = "Server 1"
    /**
     * Ports are kept as strings, so callers must parse them before opening a socket.
     */
    const val DEFAULT_SERVER_PORT = "8080"
    const val DEFAULT_SERVER_PROTOCOL = "TCP"
    const val DEFAULT_CLIENT_NAME = "Client 1"
    const val DEFAULT_CLIENT_PROTOCOL = "TCP"
    const val DEFAULT_CLIENT_IP = "127.0.0.1"
    const val DEFAULT_CLIENT_PORT = "8080"

    //TYPES
    const val TYPE_SERVER = "Server"
    const val TYPE_CLIENT = "Client"

    //Param names
    const val PARAM_ID = "id"
    const val PARAM_TYPE = "type"

    //Date values
    const val LOGS_DATE_PATTERN = "dd.MM.yyyy_HH:mm:ss"


}
