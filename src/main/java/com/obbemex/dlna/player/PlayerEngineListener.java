/*
 * Callbacks for each stage of a track, from preparing through play, pause, stop, completion or
 * stream error. Every callback receives the affected DlnaMediaModel.
 */
package com.obbemex.dlna.player;

import com.obbemex.dlna.center.DlnaMediaModel;

public interface PlayerEngineListener {

    void onTrackPrepareSync(DlnaMediaModel mMediaModel);

    void onTrackPrepareComplete(DlnaMediaModel mMediaModel);

    void onTrackPlay(DlnaMediaModel mMediaModel);

    void onTrackPlayComplete(DlnaMediaModel mMediaModel);

    void onTrackPause(DlnaMediaModel mMediaModel);

    void onTrackStop(DlnaMediaModel mMediaModel);
    
    void onTrackStreamError(DlnaMediaModel mMediaModel);
}
