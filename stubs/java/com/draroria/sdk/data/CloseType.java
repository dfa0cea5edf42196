// Stand-in for the video-call SDK's close reason (com.draroria.sdk.data.CloseType).
package com.draroria.sdk.data;

public enum CloseType { MINE, OTHER }
