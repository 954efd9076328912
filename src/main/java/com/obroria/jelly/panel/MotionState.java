/*
 * Tracks whether a panel's drag animation is idle, leaving the screen, or settling.
 */
package com.obroria.jelly.panel;

enum MotionState {Idle, MovingOut, MovingToTarget}
