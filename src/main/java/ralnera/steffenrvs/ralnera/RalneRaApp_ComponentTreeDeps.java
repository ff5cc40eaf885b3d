/*
 * Empty final class that declares no fields, methods or constructors.
 */
package ralnera.steffenrvs.ralnera;

public final class RalneRaApp_ComponentTreeDeps {
}
