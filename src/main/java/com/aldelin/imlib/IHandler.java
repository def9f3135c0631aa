package com.aldelin.imlib;

/**
 * com.aldelin.imlib.IHandler
 *
 */
public class IHandler {
}
