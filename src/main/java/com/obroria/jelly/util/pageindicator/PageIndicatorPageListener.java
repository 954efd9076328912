package com.obroria.jelly.util.pageindicator;

import android.support.v4.view.dg;

public interface PageIndicatorPageListener extends dg { }
