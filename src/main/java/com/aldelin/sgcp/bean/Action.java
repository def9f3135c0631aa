/*
 * Fixed set of operation kinds, with no fields or behaviour.
 */
package com.aldelin.sgcp.bean;

public enum Action {
    Add, Edit, View, Select, Reply, Forward;

    }
