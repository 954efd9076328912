/*
 * Coordinates which PanelFragment occupies the host's panel container. Showing a panel of a
 * different class dismisses the current one and parks the new one as pending. When the old panel's
 * delayed removal calls back into removePanel, the pending panel replaces it; otherwise the
 * container is emptied. Each of dismissTop, showPanel and removePanel does nothing unless the host
 * reports that it is started. The remaining public methods forward to showPanel, dismissTop or
 * currentPanel.
 */
package com.obroria.jelly.panel;

import androidx.fragment.app.FragmentTransaction;

import com.obroria.jelly.plus.R;

public class PanelManager {
    private PanelHost host;
    private PanelFragment pendingPanel;

    public PanelManager(PanelHost host) {
        this.host = host;
    }

    /**
     * Returns true once a panel has been asked to dismiss. The actual removal happens later, after
     * that panel's dismiss delay.
     */
    public boolean dismissTop() {
        if (host.isStarted()) {
            PanelFragment panel = (PanelFragment) host.getSupportFragmentManager().findFragmentById(R.id.panel_container);
            if (panel != null) {
                panel.dismiss();
                return true;
            }
        }

        return false;
    }

    public PanelFragment currentPanel() {
        // Returns null when the container is empty. The cast throws ClassCastException if the
        // container holds any other fragment type.
        return (PanelFragment)host.getSupportFragmentManager().findFragmentById(R.id.panel_container);
    }

    public void showPanel(PanelFragment panel) {
        if (host.isStarted()) {
            PanelFragment current = currentPanel();
            if (current == null) {
                host.getSupportFragmentManager().beginTransaction().add(R.id.panel_container, panel).commit();
            } else if (panel.getClass() != current.getClass()) {
                // Only one pending panel is kept, so a second different show before removal
                // overwrites the first.
                pendingPanel = panel;
                current.dismiss();
            } else {
                current.setVisibleAnimated(true);
            }
        }
    }

    public void removePanel(PanelFragment panel) {
        if (host.isStarted()) {
            FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
            if (pendingPanel != null) {
                transaction.replace(R.id.panel_container, pendingPanel);
                pendingPanel = null;
            } else {
                transaction.remove(host.getSupportFragmentManager().findFragmentById(R.id.panel_container));
            }

            transaction.commit();
            // The host is told about the panel that asked for removal, not the pending one that
            // replaced it.
            host.onPanelItemSelected(panel);
        }
    }

    /**
     * Receives the hide step from PanelFragment and takes no action.
     */
    public void onPanelHidden(PanelFragment panel) {}

    public void show(PanelFragment panel) {
        showPanel(panel);
    }

    public void open(PanelFragment panel) {
        showPanel(panel);
    }

    public void openPanel(PanelFragment panel) {
        showPanel(panel);
    }

    public boolean close() {
        return dismissTop();
    }

    public boolean closePanel() {
        return dismissTop();
    }

    public boolean hide() {
        return dismissTop();
    }

    public boolean handleBackPressed() {
        return dismissTop();
    }

    public PanelFragment getCurrent() {
        return currentPanel();
    }

    public PanelFragment getCurrentPanel() {
        return currentPanel();
    }
}
