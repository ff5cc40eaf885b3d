/*
 * Describes an analytics event as a type string plus an ordered list of string key/value
 * parameters. The nested objects hold the shared event type names and parameter keys, so callers
 * build events from constants rather than literal strings.
 */
package com.belvador.chessscanner.feature_analytics.domain.model

data class AnalyticsEvent(
    val type: String,
    val extras: List<Param> = emptyList()
) {
    data class Param(val key: String, val value: String)

    object Types {
        const val SCREEN_VIEW = "screen_view"
        const val CLIENT_CREATED = "client_created"
        const val SERVER_CREATED = "server_created"
        const val EXPORT_LOGS = "export_logs"
        const val RATE_DIALOG_SHOWN = "rate_dialog_shown"
        const val GAME_ADDED = "game_added"
        const val GAME_GENERATION_SKIPPED = "game_generation_skipped"
        const val GAME_GENERATED_V2 = "game_generated_v2"
        const val BUTTON_CLICK = "button_click"
    }

    object ParamKeys {
        const val SCREEN_NAME = "screen_name"
        /**
         * The constant named TYPE maps to the key "protocol", so parameters built with it are
         * logged under that key.
         */
        const val TYPE = "protocol"
        const val EXPORT_TYPE = "export_type"
        const val BUTTON_ID = "button_id"
        const val SHEETS = "sheets"
        const val GENERATED = "generated"
        const val USED_QR_CODE = "used_qrcode"
        const val USED_ENGINE = "used_engine"
    }
}
