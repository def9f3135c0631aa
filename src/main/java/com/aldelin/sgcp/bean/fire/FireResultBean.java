package com.aldelin.sgcp.bean.fire;

import java.io.Serializable;

/**
 * Reply of a fire check or rectification request: status "y" on success, otherwise info holds the
 * reason.
 */
public class FireResultBean implements Serializable {
    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
