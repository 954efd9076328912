package com.obroria.jelly.panel;

import com.obroria.jelly.ActivityHost;

public interface PanelHost extends ActivityHost {
    void onPanelRemoved(PanelFragment panel);
    PanelManager getPanelManager();
}
