/*
 * Builds named analytics events for app actions and hands each one to the single abstract
 * logEvent, which subclasses implement to send or drop it. Every helper is a thin wrapper that
 * fixes the event type and turns its arguments into string key/value extras. Subclasses therefore
 * only see finished AnalyticsEvent objects and never learn which helper was called.
 */
package ralnera.steffenrvs.ralnera.feature_analytics.domain.service

import com.belvador.chessscanner.feature_analytics.domain.model.AnalyticsEvent

/**
 * A base class for analytics helper functionality.
 *
 * This class handles tracking and sending analytics events based on provided parameters.
 */
abstract class AnalyticsHelper {
    /**
     * Sole dispatch point, since every helper below ends here, so a subclass decides what happens
     * to all events.
     */
    abstract fun logEvent(event: AnalyticsEvent)

    fun rateDialogShown(){
        logEvent(AnalyticsEvent(type = "rate_dialog_shown"))
    }

    /**
     * Logs a button_click with screen_name and button_id. Other click helpers, such as
     * logClickScrollToBottomButton, route through it, so all clicks share these two keys.
     */
    fun buttonClickV2(screen: String, buttonId: String){
        logEvent(
            AnalyticsEvent(
                type = "button_click",
                extras = listOf(
                    AnalyticsEvent.Param(
                        key = "screen_name",
                        value = screen
                    ),
                    AnalyticsEvent.Param(
                        key = "button_id",
                        value = buttonId
                    )
                )
            )
        )
    }

    fun logClickScrollToBottomButton(){
        buttonClickV2("LogsScreen", "btnScrollToBottom")
    }

    /**
     * serverCreated and clientCreated differ only in event type; both store the caller's text
     * unchanged under protocol.
     */
    fun serverCreated(type: String){
        logEvent(
            AnalyticsEvent(
                type = "server_created",
                extras = listOf(
                    AnalyticsEvent.Param(
                        key = "protocol",
                        value = type
                    )
                )
            )
        )
    }

    fun clientCreated(type: String){
        logEvent(
            AnalyticsEvent(
                type = "client_created",
                extras = listOf(
                    AnalyticsEvent.Param(
                        key = "protocol",
                        value = type
                    )
                )
            )
        )
    }

    fun exportLogs(type: String){
        logEvent(
            AnalyticsEvent(
                type = "export_logs",
                extras = listOf(
                    AnalyticsEvent.Param(
                        key = "export_type",
                        value = type
                    )
                )
            )
        )
    }

    /**
     * The Boolean is sent as the text "true" or "false", since extras carry only strings.
     */
    fun gameGeneratedV2(useEngine: Boolean){
        logEvent(
            AnalyticsEvent(
                type = "game_generated_v2",
                extras = listOf(
                    AnalyticsEvent.Param(
                        key = "used_engine",
                        value = useEngine.toString()
                    )
                )
            )
        )
    }

    fun gameGenerationSkipped(){
        logEvent(
            AnalyticsEvent(
                type = "game_generation_skipped"
            )
        )
    }

    /**
     * Numbers and flags are turned into text: sheets = 3, generated = true and qrCode = false give
     * the extras sheets "3", generated "true" and used_qrcode "false".
     */
    fun gameAdded(
        sheets: Int,
        generated: Boolean,
        qrCode: Boolean
    ){
        logEvent(
            AnalyticsEvent(
                type = "game_added",
                extras = listOf(
                    AnalyticsEvent.Param("sheets", "$sheets"),
                    AnalyticsEvent.Param("generated", generated.toString()),
                    AnalyticsEvent.Param("used_qrcode", qrCode.toString())
                )
            )
        )
    }

}
