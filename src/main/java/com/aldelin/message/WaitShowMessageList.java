/*
 * Holds one process-wide synchronized list of message strings, reached through a public static
 * field.
 */
package com.aldelin.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaitShowMessageList {
	public static List<String> messages=Collections.synchronizedList(new ArrayList<String>());
}
