/*
 * Declares the basic playback controls, including seeking to a position given in seconds.
 */
package com.obbemex.dlna.player;

public interface IBasePlayEngine {
    
    void play();
    
    void pause();
    
    void stop();
    
    void skipTo(int secondPosition);

}
