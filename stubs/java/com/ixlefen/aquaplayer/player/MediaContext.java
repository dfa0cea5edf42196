// Stand-in for the player SDK's media context (vendor engine, not available); the app only
// declares a field of this type.
package com.ixlefen.aquaplayer.player;

public class MediaContext {
}
