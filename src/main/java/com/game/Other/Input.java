/*
 * Tracks a fixed set of logical buttons. setCode maps a platform key code (actcode) and a
 * character code (code) to a button index and records it in two static arrays: cstage holds
 * whether each button is down now, and tstage latches any press until pressed reads it. pressed
 * reads and clears the latch, and clear resets both arrays.
 */
package com.game.Other;

import android.view.KeyEvent;

public class Input {

    public static final int up = 0;
    public static final int right = up + 1;
    public static final int down = right + 1;
    public static final int left = down + 1;
    public static final int confirm = left + 1;
    public static final int confirm1 = confirm + 1;
    public static final int cancel = confirm1 + 1;
    public static final int num_1 = cancel + 1;
    public static final int num_3 = num_1 + 1;
    public static final int num_7 = num_3 + 1;
    public static final int num_9 = num_7 + 1;
    public static final int num_star = num_9 + 1;
    public static final int num_pound = num_star + 1;
    /**
     * One slot for each constant from up to num_pound, 13 in all.
     */
    private static boolean cstage[] = new boolean[num_pound + 1];
    private static boolean tstage[] = new boolean[cstage.length];

    public static void setCode(boolean mode, int actcode, int code) {
        int pos = -1;
        switch (actcode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                pos = up;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                pos = down;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                pos = left;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pos = right;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                pos = confirm;
                break;
            case -6:
                pos = confirm1;
                break;
            case -7:
                pos = cancel;
                break;
            default:
                break;
        }

        // 直接按键功能...
        switch (code) {
            case 57: // 9
            case 110: // n
            case 78: // N
                pos = num_9;
                break;
            case 55: // 7
            case 118: // v
            case 86: // V
                pos = num_7;
                break;
            case 51: // 3
            case 121: // y
            case 89: // Y
                pos = num_3;
                break;
            case 49: // 1
            case 114: // r
            case 82: // R
                pos = num_1;
                break;
        }
        // Unmapped keys leave pos at -1 and are ignored. A release clears cstage but not tstage,
        // so a press released before the next poll is still seen once.
        if (pos >= 0) {
            cstage[pos] = mode;
            if (mode) {
                tstage[pos] = true;
            }
        }
    }

    public static boolean pressed(int pos, boolean once) {
        if (pos <= -1 || pos >= cstage.length || pos >= tstage.length) {
            return false;
        }
        // Parses as cstage || (tstage && once): a held button returns true, and with once set, a
        // latched earlier press also counts. Every call clears the latch.
        if (cstage[pos] || tstage[pos] && once) {
            tstage[pos] = false;
            return true;
        }
        tstage[pos] = false;
        return false;
    }

    public static void clear() {
        for (int i = 0; i < cstage.length; i++) {
            tstage[i] = cstage[i] = false;
        }
    }
}
