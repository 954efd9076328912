/*
 * Callbacks that report a module's created view, its selection and its closing to the host.
 */
package com.obroria.wiire.core.module;

import android.view.View;

public interface ModuleListener {
    void onViewCreated(View view);

    void onModuleSelected(ChatModule module);

    void onModuleClosed();
}
