/*
 * Names an ArrayList of string and ActionHistory pairs, keeping insertion order and adding no
 * members.
 */
package com.ixtevo.registration.wrapper;

import com.ixtevo.registration.action.history.ActionHistory;

import java.util.ArrayList;

import org.apache.commons.lang3.tuple.Pair;

public class ActionHistoryList extends ArrayList< Pair<String, ActionHistory> >
{
}
