/*
 * Base for one connected client; running starts true, and subclasses implement stop.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

abstract class ConnectedClient(val id: Int) {
    abstract val ip: String
    protected var running = true
    abstract fun stop()
}
