/*
 * An abstract base for sources shown in the UI: subclasses supply a display name, which toString
 * also returns, and an icon, with a loaded flag that starts false.
 */
package com.ixrevex.terascribe.model.query_specification;

import java.io.Serializable;

import javax.swing.ImageIcon;

public abstract class DependentSource implements Cloneable, Serializable {

    private static final long serialVersionUID = 570460062525363977L;

    public abstract String getDisplayName();

    public abstract ImageIcon getImageIcon();

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(final boolean setter) {
        loaded = setter;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    private boolean loaded = false;

}
