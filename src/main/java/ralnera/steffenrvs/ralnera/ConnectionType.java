/*
 * Transport a group uses, shown as text in the group list.
 */
package ralnera.steffenrvs.ralnera;

public enum ConnectionType {
    HTTP,
    TCP,
    UDP
}
