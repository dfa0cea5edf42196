package com.zalmemex.tblock.poa.core.listener;

public interface OnPausedListener {
}
