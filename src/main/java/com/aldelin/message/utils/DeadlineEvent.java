/*
 * Empty serializable class with no fields or behavior of its own.
 */
package com.aldelin.message.utils;

import java.io.Serializable;

public class DeadlineEvent implements Serializable {
}
