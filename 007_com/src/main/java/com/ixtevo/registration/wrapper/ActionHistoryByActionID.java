/*
 * Names a mutable pair of a string and an ActionHistory, adding no members.
 */
package com.ixtevo.registration.wrapper;

import com.ixtevo.registration.action.history.ActionHistory;

import org.apache.commons.lang3.tuple.MutablePair;

public class ActionHistoryByActionID extends MutablePair<String, ActionHistory> {
}
