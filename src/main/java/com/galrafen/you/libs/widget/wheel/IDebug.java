package com.galrafen.you.libs.widget.wheel;

/**
 * Lets a caller switch debug behaviour on or off with one flag.
 */
public interface IDebug {
    /**
     * Flag of DEBUG
     *
     * @param debug debug
     */
    void setDebug(boolean debug);
}
