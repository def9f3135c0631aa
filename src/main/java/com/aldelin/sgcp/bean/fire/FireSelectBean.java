package com.aldelin.sgcp.bean.fire;

import java.io.Serializable;

/**
 * One selectable hidden-danger item: its display name, its dictionary id and whether it is
 * selected.
 */
public class FireSelectBean implements Serializable {
    private String name;
    private String id;
    private boolean selected;

    public FireSelectBean(String name, String id, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
