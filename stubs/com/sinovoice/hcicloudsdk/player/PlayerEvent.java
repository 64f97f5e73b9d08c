// Stand-in for the sinovoice hcicloud SDK: the player's events.
package com.sinovoice.hcicloudsdk.player;

public enum PlayerEvent {
    BEGIN, PAUSE, RESUME, STOP, END
}
