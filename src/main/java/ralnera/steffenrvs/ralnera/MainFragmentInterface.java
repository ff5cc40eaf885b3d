/*
 * Three no-argument callbacks a fragment provides for down, up and return actions.
 */
package ralnera.steffenrvs.ralnera;

public interface MainFragmentInterface {
    void actionDown();

    void actionUp();

    void returnButton();
}
