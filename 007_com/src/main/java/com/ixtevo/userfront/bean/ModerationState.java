/*
 * Three moderation outcomes; UserModerationDao stores their names as text in the MODERATED column.
 */
package com.ixtevo.userfront.bean;

public enum ModerationState {
    VALIDATED, REFUSED, NOT_MODERATED
}
